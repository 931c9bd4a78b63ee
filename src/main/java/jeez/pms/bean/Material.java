/*
 * Material line item read from or written to a Simple XML <Material> element. Each annotated field
 * binds one optional child element, so a missing element leaves the field at its Java default: 0
 * for floats and ints, false for the boolean, null for Strings and Floats. strict = false lets a
 * read skip child elements that have no matching field. The element Quantity fills Count, and ID
 * fills MaterialID. _id and MaterialCount carry no annotation, so they exist only in memory and in
 * Java serialization.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 材料
 */
@Root(name = "Material", strict = false)
public class Material implements Serializable {

	public float getAppQuantity() {
		return AppQuantity;
	}

	public void setAppQuantity(float appQuantity) {
		AppQuantity = appQuantity;
	}

	public float getAmount() {
		return Amount;
	}

	public void setAmount(float amount) {
		Amount = amount;
	}

	public float getCount() {
		return Count;
	}

	public void setCount(float count) {
		Count = count;
	}

	public String getPArea() {
		return PArea;
	}

	public void setPArea(String pArea) {
		PArea = pArea;
	}

	public float getPrice() {
		return Price;
	}

	public void setPrice(float price) {
		Price = price;
	}

	/**
	 * AppQuantity, like the other primitive float fields, reads as 0 when its element is absent,
	 * so a missing value cannot be told apart from an explicit 0.
	 */
	@Element(name = "AppQuantity", required = false)
	private float AppQuantity;
	/** 金额 */
	@Element(name = "Amount", required = false)
	private float Amount;
	/** 数量 */
	@Element(name = "Quantity", required = false)
	private float Count;
	/** 产地 */
	@Element(name = "PArea", required = false)
	private String PArea;
	/** 单价 */
	@Element(name = "Price", required = false)
	private float Price;
	private int _id;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	/** ID */
	@Element(name = "ID", required = false)
	private int MaterialID;

	public int getMaterialID() {
		return MaterialID;
	}

	public void setMaterialID(int materialID) {
		MaterialID = materialID;
	}

	/** 名称 */
	@Element(name = "Name", required = false)
	private String Name;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/** 规格 */
	@Element(name = "Model", required = false)
	private String Model;

	public String getModel() {
		return Model;
	}

	public void setModel(String model) {
		Model = model;
	}

	/** 材料编号 */
	@Element(name = "Number", required = false)
	private String Number;

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

	/** 验收id */
	@Element(name = "ServiceMaterialID", required = false)
	private int ServiceMaterialID;

	public int getServiceMaterialID() {
		return ServiceMaterialID;
	}

	public void setServiceMaterialID(int serviceMaterialID) {
		ServiceMaterialID = serviceMaterialID;
	}

	/** 计量单位的id */
	@Element(name = "MeasureUnitID", required = false)
	private int measure_unitid;

	public int getMeasureUnitID() {
		return measure_unitid;
	}

	public void setMeasureUnitID(int measure_unitid) {
		this.measure_unitid = measure_unitid;
	}

	/** 是否为批次管理 */
	@Element(name = "IsBatch", required = false)
	private boolean isbatch;

	/**
	 * Returns false when IsBatch was absent from the XML, because the primitive field keeps its
	 * default.
	 */
	public boolean getIsBatch() {
		return isbatch;
	}

	public void setIsBatch(boolean isbatch) {
		this.isbatch = isbatch;
	}

	/** 批次号 */
	@Element(name = "BatchNO", required = false)
	private String batchNO;

	public String getBatchNO() {
		return batchNO;
	}

	public void setBatchNO(String batchNO) {
		this.batchNO = batchNO;
	}

	/** 计量单位 */
	@Element(name = "MeasureUnitName", required = false)
	private String measureUnitName;

	public String getMeasureUnitName() {
		return measureUnitName;
	}

	public void setMeasureUnitName(String measureUnitName) {
		this.measureUnitName = measureUnitName;
	}

	/** 库存 */
	@Element(name = "StockCount", required = false)
	private Float stockCount;

	/**
	 * stockCount and stock are boxed Float, unlike the other quantities, so an absent StockCount
	 * or Stock element leaves null. Unboxing the result into a float without a null check throws
	 * NullPointerException.
	 */
	public Float getStockCount() {
		return stockCount;
	}

	public void setStockCount(Float stockCount) {
		this.stockCount = stockCount;
	}

	/** 领用数量 */
	@Element(name = "Stock", required = false)
	private Float stock;

	public Float getStock() {
		return stock;
	}

	public void setStock(Float stock) {
		this.stock = stock;
	}

	/**
	 * MaterialCount is a String with no XML binding, kept beside the numeric Count; nothing in
	 * this class converts between the two.
	 */
	private String MaterialCount;

	public String getMaterialCount() {
		return MaterialCount;
	}

	public void setMaterialCount(String materialCount) {
		MaterialCount = materialCount;
	}

	/****** 物料号 *******/
	@Element(name = "BarCode", required = false)
	private String BarCode;

	public String getBarCode() {
		return BarCode;
	}

	public void setBarCode(String barCode) {
		BarCode = barCode;
	}
}
