/*
 * Serializable wrapper around a list of Database entries, exposed through getDB and setDB.
 */
package jeez.pms.common;

import java.io.Serializable;
import java.util.List;

public class DatabaseConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Database> DatabaseList;

    public List<Database> getDB() {
        return DatabaseList;
    }

    public void setDB(List<Database> db) {
        this.DatabaseList = db;
    }
}
