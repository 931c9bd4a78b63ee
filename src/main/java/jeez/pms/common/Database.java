/*
 * Serializable holder that pairs a database name with its list of Users records.
 */
package jeez.pms.common;

import java.io.Serializable;
import java.util.List;

import jeez.pms.bean.Users;

public class Database implements Serializable {
    private static final long serialVersionUID = 1L;

    private String DbName;

    private List<Users> Users;

    public String getDbName() {
        return DbName;
    }

    public void setDbName(String dbName) {
        DbName = dbName;
    }

    /**
     * The field named Users hides the Users type here, so the return type is written fully
     * qualified.
     */
    public List<jeez.pms.bean.Users> getUsers() {
        return Users;
    }

    public void setUsers(List<jeez.pms.bean.Users> users) {
        Users = users;
    }

}
