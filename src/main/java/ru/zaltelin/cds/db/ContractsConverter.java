/*
 * Room type converters that store a list of integers as one comma-joined string and read it back.
 */
package ru.zaltelin.cds.db;

import androidx.room.TypeConverter;

import io.realm.RealmList;

public class ContractsConverter {

    @TypeConverter
    public RealmList<Integer> gettingListFromString(String genreIds) {
        RealmList<Integer> list = new RealmList<>();
        for (String id : genreIds.split(",")) {
            try{
                list.add(Integer.parseInt(id));
            }catch (Exception e){
                // non-numeric parts are skipped
            }
        }
        return list;
    }

    @TypeConverter
    public String writingStringFromList(RealmList<Integer> list) {
        String genreIds = "";
        for (int id : list) {
            // Every id gets a leading comma, so [3, 7] is stored as ",3,7". The reader's split
            // then yields an empty first piece, which fails parsing and is skipped.
            genreIds += "," + id;
        }
        return genreIds;
    }

}
