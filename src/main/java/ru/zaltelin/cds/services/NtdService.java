/*
 * Parses an Ntd tree from JSON with Gson and tells whether a node's direct children are all
 * paragraphs.
 */
package ru.zaltelin.cds.services;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import ru.zaltelin.cds.entities.ntd.Ntd;

public class NtdService {
    /**
     * Gson fills fields by name; malformed JSON makes fromJson throw.
     */
    public Ntd parseChildren(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<Ntd>(){}.getType();
        Ntd ntd = gson.fromJson(json, type);

        return ntd;
    }

    /**
     * True when there are no children (null or empty) or every direct child's type is "paragraph";
     * deeper levels are not checked, and a child with a null type throws.
     */
    public boolean isLastFolder(Ntd children) {
        if (children.children != null && children.children.size() != 0) {
            for (Ntd ntd : children.children) {
                if (!ntd.type.equals("paragraph")) {
                    return false;
                }
            }
        }

        return true;
    }
}
