/*
 * Works on a tree of Structure nodes whose children come from realmGet$children. It copies note
 * counters from a structure onto a project, splits a structure's path, and searches the tree by
 * id. The search is depth-first and pre-order, and findRootStructureId uses findByStructureId to
 * look below each direct child of the root.
 */
package ru.zaltelin.cds.services;

import io.realm.RealmList;

import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.structure.Structure;

public class ProjectService {

    public final static int EMPTY_DATA = - 1;

    /**
     * Changes the given project in place and returns that same instance, overwriting its danger,
     * warning and success counters.
     */
    public static ProjectEntity replaceStructure(ProjectEntity projectEntity, Structure structure)
    {
        projectEntity.notes_cnt_danger = structure.realmGet$notes_cnt_danger();
        projectEntity.notes_cnt_warning = structure.realmGet$notes_cnt_warning();
        projectEntity.notes_cnt_success = structure.realmGet$notes_cnt_success();

        return projectEntity;
    }

    /**
     * Получить путь до объекта
     */
    public String[] getStructurePath(Structure structure)
    {

        // A null structure or a null path gives an empty array. Otherwise split keeps leading
        // empties and drops trailing ones: "/a/b/" becomes ["", "a", "b"].
        String[] items = new String[]{};

        if(structure != null && structure.realmGet$path() != null)
        {
            items = structure.realmGet$path().split("/");
        }

        return items;
    }

    /**
     * Найти id корня, в котором нажсодится structureId
     * @param root Структурное дерево
     * @param structureId Дочерний id
     */
    public int findRootStructureId(Structure root, int structureId)
    {
        // 0 is the result both for a null root and for an id that is not found anywhere in the
        // tree.
        int id = 0;

        if(root == null)
        {
            return id;
        }

        if(root.realmGet$id() == structureId) {
            return root.realmGet$id();
        }

        // For any match at any depth under the root, the result is the root's own id, not the id
        // of the intermediate child.
        for (Structure child : (RealmList<Structure>) root.realmGet$children())
        {
            if(child.realmGet$id() == structureId)
            {
                return root.realmGet$id();
            }
            if(findByStructureId(child, structureId) != null)
            {
                return root.realmGet$id();
            }
        }

        return id;
    }

    /**
     * Найти конкретную структуру в дереве
     */
    public Structure findByStructureId(Structure root, int structureId)
    {
       if(root == null)
       {
           return null;
       }

       // возвращаем корень
       if(root.realmGet$id() == structureId) {
           return root;
       }

       // The search is pre-order, so if ids repeat, the first node met top-down and left-to-right
       // is returned.
       for (Structure child : (RealmList<Structure>) root.realmGet$children())
       {
           if(child.realmGet$id() == structureId)
           {
               return child;
           }

           Structure foundChild = findByStructureId(child, structureId);

           if(foundChild != null)
           {
               return foundChild;
           }
       }

       return null;

    }
}
