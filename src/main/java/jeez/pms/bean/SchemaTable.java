/*
 * Plain holder for a table name with its fields given two ways, as a SchemaTableField list and as
 * one string; it has no XML mapping.
 */
package jeez.pms.bean;

import java.util.List;

public class SchemaTable {

	private String TbName;

	/**
	 * FieldsList and Fields are set separately; changing one never updates the other, so callers
	 * must keep them consistent.
	 */
	private List<SchemaTableField> FieldsList;

	private String Fields;
	
	public String getTbName() {
		return TbName;
	}

	public void setTbName(String tbName) {
		TbName = tbName;
	}

	public List<SchemaTableField> getFieldsList() {
		return FieldsList;
	}

	public void setFieldsList(List<SchemaTableField> fieldsList) {
		FieldsList = fieldsList;
	}

	public String getFields() {
		return Fields;
	}

	public void setFields(String fields) {
		Fields = fields;
	}

}
