/*
 * Plain holder for an ID, an entity ID and three int time values, with no XML annotations and no
 * Serializable marker, so its data moves only through its accessors.
 */
package jeez.pms.bean;

public class Sync {
    private int ID;
    private int EntityID;
    /**
     * The times are plain ints, and this class neither converts nor compares them.
     */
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

}
