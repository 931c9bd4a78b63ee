/*
 * Carries the same ID, entity ID and three int time values as Sync, plus a Name string, and
 * implements Serializable so it can be written with Java serialization; it has no XML annotations.
 */
package jeez.pms.bean;

import java.io.Serializable;

public class SyncTable implements Serializable {

    /**
     * Fixed at 1L so streams written earlier still deserialize after compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = 1L;
    private int ID;
    private int EntityID;
    private String Name;
    private int InsertTime;
    private int UpdateTime;
    private int DeleteTime;

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public int getEntityID() {
        return EntityID;
    }

    public void setEntityID(int entityID) {
        EntityID = entityID;
    }

    public int getInsertTime() {
        return InsertTime;
    }

    public void setInsertTime(int insertTime) {
        InsertTime = insertTime;
    }

    public int getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(int updateTime) {
        UpdateTime = updateTime;
    }

    public int getDeleteTime() {
        return DeleteTime;
    }

    public void setDeleteTime(int deleteTime) {
        DeleteTime = deleteTime;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

}
