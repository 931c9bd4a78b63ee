/*
 * Defines and opens the app's local SQLite database through Android's SQLiteOpenHelper. Callers
 * get the database from the static getInstance, which builds one shared helper on first use and
 * returns its database. The framework then calls onCreate to build every table when the file does
 * not exist yet, or onUpgrade when the stored schema version is lower than DB_VERSION. The schema
 * is plain SQL strings run one after another with no foreign keys, so tables are linked only by
 * shared id columns such as BillID, MsgID or UserID. Both callbacks must agree on any table they
 * both build, because a fresh install and an upgraded install each end up with whichever
 * definition ran.
 */
package jeez.pms.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Every instance opens the same file, so the shared instance in dbHelper and any instance built
 * directly with the public constructor point at one database. Opening the file and checking its
 * version happen on the first getReadableDatabase or getWritableDatabase call, not in the
 * constructor.
 */
public class DbHelper extends SQLiteOpenHelper {

	/**
	 * File name under the app's private database directory; changing it makes the helper open a
	 * new empty file and run onCreate, and the old data stays in the old file.
	 */
	private static final String DB_NAME = "pms.db";
	/**
	 * Schema version stored inside the database file. Raising it makes the framework call
	 * onUpgrade on existing installs, with the stored number as oldVersion. Lowering it below a
	 * device's stored value makes opening fail, because the default onDowngrade throws.
	 */
	private static final int DB_VERSION = 16;
	/**
	 * Shared helper, created lazily and written only inside the synchronized getInstance, so the
	 * class lock stops two simultaneous first calls from building two helpers.
	 */
	private static DbHelper dbHelper;

	/**
	 * The null cursor factory makes queries return the default cursor type. Nothing is opened
	 * here, so building a helper is cheap and cannot fail on schema errors.
	 */
	public DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Builds the helper on the first call and reuses it afterwards, so only the Context passed on
	 * that first call is kept and later arguments are ignored. Example: a call from screen A
	 * creates the helper with A's context, and a later call from screen B gets that same helper
	 * and the same database object.
	 */
	public static synchronized SQLiteDatabase getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DbHelper(context);
		}
		// getReadableDatabase opens the file, running onCreate or onUpgrade first if needed. It
		// normally returns the same writable database that getWritableDatabase would, and falls
		// back to read-only only when the file cannot be opened for writing, so callers that
		// insert or update rely on that normal case.
		return dbHelper.getReadableDatabase();
	}

	/**
	 * Runs once, when the database file does not exist, inside a transaction opened by
	 * SQLiteOpenHelper. If any statement throws, every table created before it is rolled back, no
	 * version is stored, and the next open retries the whole method. Most statements use plain
	 * CREATE TABLE, which fails on a name that already exists, so each table name must appear only
	 * once here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Declared types like varchAR(50) get SQLite's TEXT affinity and the length is not
		// enforced, so a NAME longer than 50 characters is stored whole. INTEGER PRIMARY KEY
		// AUTOINCREMENT makes _id an alias for the rowid and keeps ids from being reused after
		// deletes, and _id is the column name Android's CursorAdapter looks for.
		db.execSQL("CREATE TABLE Satisfaction (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INTEGER, NAME varchAR(50))");
		db.execSQL("CREATE TABLE ReviewMode (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INTEGER, NAME varchAR(50))");
		// IsHandle is declared bit, which SQLite gives NUMERIC affinity, so it holds whatever 0 or
		// 1 the callers write rather than a true boolean. The date columns are varchar, so
		// ordering by them compares strings, not times.
		db.execSQL("create table dispatchTable(_id INTEGER primary key AUTOINCREMENT,ID int,MsgID int,BillNo varchar(100),DispatchDate varchar(50),DealDate varchar(50),"
				+ "StartDate varchar(50),EndDate varchar(50),explain varchar(500),Description varchar(500),IsHandle bit,"
				+ "AproveStatusID INT,DoneServict varchar(500),Result varchar(500),CustomerID INT,CustomerNumber varchar(150),CustomerName varchar(150),ScanCode varchar(50),"
				+ "typeid int,typeName varchar(100),UserID INT,IsSubmit INT,ServiceLargeTypeID INT,ServiceLargeTypeName varchar(30),LinkMan varchar(30),LinkPhont varchar(30),"
				+ "HouseNumber varchar(30),BillID INT,largetypeid INT,contact varchar(30),contactnumber varchar(30),rome varchar(30),largetypeName varchar(30),customer varchar(30),dealcase varchar(500),"
				+ "ScanBillID INT,ScanPointItemID INT,EquipID INT,ScanIdx INT"
				+ ");");
		// Square brackets quote identifiers in SQLite. They are required around Order, because
		// ORDER is a keyword, and make no difference on the other names. Date, StartDate and
		// EndDate are VARCHAR with no length, which still gives TEXT affinity.
		db.execSQL("CREATE TABLE [MainTain] ("
				+ "   [_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "   [ID] INT,"
				+ "   [MsgID] INT,"
				+ "   [BillNo] VARCHAR(100),"
				+ "   [Date] VARCHAR,"
				+ "   [StartDate] VARCHAR,"
				+ "   [EndDate] VARCHAR,"
				+ "   [Failurecontent] VARCHAR(500),"
				+ "   [Reason] varchar(500),"
				+ "   [MaintianContent] varchar(500),"
				+ "   [Description] varchar(500),"
				+ "   [ArchivesID] INT,"
				+ "   [ArchivesNumber] VARCHAR(100),"
				+ "   [ArchivesScanCode] varchar(100),"
				+ "   [ArchivesInstallPosition] varchar(100),"
				+ "   [ArchivesName] varchar(100),"
				+ "   [TypeID] INT,"
				+ "   [TypeName] varchar(100),"
				+ "[Order] INT,"
				+ "[UserID] INT,"
				+ "AproveStatusID INT,"
				+ "[IsSubmit] BIT"
				+ ");");

		// outId is the only NOT NULL column besides _id, so an insert must supply it or fail with
		// a constraint error; the other columns become NULL when left out.
		db.execSQL("CREATE TABLE [photos] ("
				+ "[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "[outId] INT NOT NULL,"
				+ "[type] INT,"
				+ "[fileName] VARCHAR(100)," + "[position] INT,"
				+"[fileReName] VARCHAR(100),"
				+ "IssueTypeId INT,"
				+ "IssueType NVARCHAR(200),"
				+ "IssueDesc NVARCHAR(500),"
				+ "groupPosition INT,"
				+ "filePath NVARCHAR(200)," 
				+ "fileType VARCHAR(20)"
				+ ")");
		// Only type and fileName are stored, with no owning id such as outId, so no column ties
		// these rows to a parent record.
		db.execSQL("CREATE TABLE [tempPhotos] ("
				+ "[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "[type] INT," + "[fileName] VARCHAR(100)" + ");");

		db.execSQL("create table meter(_id integer not null primary key autoincrement,MeterNo varchar(100),ReadDate varchar(50),CurCount decimal,SaveDate Datetime,UserID INT,Des varchar(100),MeterName varchar(100),IsPub INT)");
		db.execSQL("CREATE TABLE MeterBox(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,BoxID INT,BoxName NVARCHAR(100),ScanCode NVARCHAR(50),UserID INT)");
		// The key is spelled [_ID], but SQLite column names are case-insensitive, so queries and
		// cursors asking for _id still match. decimal(0,2), bool and DATETIME(20) all get NUMERIC
		// affinity and the figures in parentheses are ignored, so a value written as '12.50' is
		// stored as the real number 12.5.
		db.execSQL("create table meterList([_ID] integer not null primary key autoincrement,MeterNo varchar(100),LastNum decimal(0,2),isPub bool,mp decimal,pp decimal,mv decimal,wr decimal,[Name] varchar(200),[Type] varchar(50),HouseID varchar(20),ReadDate DATETIME(20),BoxID varchar(50),BoxNumber varchar(50),BoxName varchar(100),BoxScanCode varchar(50),BoxIndex int,UserID INT,ShortNum varchar(100),LastCount decimal,Des varchar(100),LastLastCount decimal,AbnormalRatio decimal)");
		db.execSQL("CREATE TABLE [ItemType] ([_id] INTEGER not null primary key autoincrement,[type] INT, [key] INT, [value] varchar(50),[largetypeid] INT); ");
		db.execSQL("create table deviceArchive([_id] INTEGER not null primary key autoincrement,[Number] varchar(20),[Name] varchar(20),[Position] varchar(100),[ScanCode] varchar(100),[UserID] INT,ID INT);");
		db.execSQL("CREATE TABLE [Customers] ([_id] INTEGER PRIMARY KEY autoincrement, [Code] varchAR(50), [Name] varchAR(100), [Tel] varchAR(20), [HouseCode] varchAR(20),[Email] varchAR(20),UserID INTEGER,OrgName varchAR(20),CustomerType varchAR(20),Phone varchAR(20),CultureDegree varchAR(20),Birthday varchAR(20),HomeTown varchAR(20),Address varchAR(20),ID INTEGER,PingYin varchAR(20),OrgID INTEGER,Sex INTEGER,PhotoID INTEGER);");
		// This table, like LargeTypes and Types below, has no declared primary key. Rows are keyed
		// only by SQLite's hidden rowid, duplicates are allowed, and a cursor over it has no _id
		// column unless the query aliases rowid as _id.
		db.execSQL("CREATE TABLE [Devices] ([N] varchAR(50), [M] varchAR(50), [P] varchAR(100), [H] varchAR(20), [Y] varchAR(20),UserID INTEGER);");
		db.execSQL("CREATE TABLE [LargeTypes] ([ID] varchAR(50), [NAME] varchAR(50), UserID INTEGER);");
		db.execSQL("CREATE TABLE [Types] ([ID] varchAR(50), [NAME] varchAR(50), [LARGETYPEID] varchAR(50), UserID INTEGER);");

		// Fee is FLOAT, which gets REAL affinity, so an integer fee such as 30 is stored and read
		// back as 30.0.
		db.execSQL("CREATE TABLE ServiceToll (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INTEGER, NAME varchAR(50),Fee FLOAT)");
		db.execSQL("CREATE TABLE EquipmentBill([_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,[BillID] INTEGER, [BillNO] NVARCHAR(20),[LineID] INTEGER,[Line] NVARCHAR(100),[PlanTime] DATETIME,[CurrentPoint] INTEGER,[LoginUserID] INT)");

		db.execSQL("CREATE TABLE Organize(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,OrgID	INTEGER,Number NVARCHAR(50),Name NVARCHAR(50),Type NVARCHAR(50))");
		db.execSQL("CREATE TABLE WorkCheckCase(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ItemType INTEGER,Name NVARCHAR(50))");
		// Case needs brackets because CASE is a SQL keyword. Without them the statement would not
		// parse, and inside onCreate's transaction that failure would roll back the whole schema.
		db.execSQL("CREATE TABLE WorkCheck([_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,[OrgNumber] NVARCHAR(50),[OrgName] NVARCHAR(50),[Case] NVARCHAR(50),[Date] NVARCHAR(50),[Type] INTEGER,[Memo] NVARCHAR(200),[UserID] INTEGER,[ID] INTEGER,[MsgID] INTEGER," +
						"[BillNo] NVARCHAR(50),[AproveStatusID] INTEGER,[Result] NVARCHAR(50),[IsSubmit] BIT)");

		// 考评表
		db.execSQL("CREATE TABLE ExamineContent(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ContentID INTEGER,Name NVARCHAR(100),Type INTEGER)");
		db.execSQL("CREATE TABLE NoPassDesc(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ItemID INTEGER,Name NVARCHAR(50))");
		db.execSQL("CREATE TABLE Nature(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,NatureID INTEGER,Name NVARCHAR(50))");
		db.execSQL("CREATE TABLE Dept(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,DeptID INTEGER,Number NVARCHAR(50),Name NVARCHAR(50),OrgID INTEGER,ParentID INT,Type INT,PingYin NVARCHAR(50),OrgName NVARCHAR(50),OrgNumber NVARCHAR(50))");
		// Employee keeps DeptName, OrgName and OrgNumber as text next to DeptID and OrgID, so a
		// query can read those names without joining Dept.
		db.execSQL("CREATE TABLE Employee(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,DeptID INTEGER,Number NVARCHAR(50),Name NVARCHAR(50),Email NVARCHAR(50),OrgID INTEGER,EmployeeID INT,Mobile NVARCHAR(15),Gangwei NVARCHAR(100),SysUserID INT,AccessoriesID INTEGER,DeptName NVARCHAR(50),Phone NVARCHAR(50),CultrueDegree NVARCHAR(50),Birthday NVARCHAR(50),BirthAddress NVARCHAR(50),Address NVARCHAR(50),UserID INTEGER,UpdateTime NVARCHAR(50),Sex INTEGER,PingYin NVARCHAR(50),HireDate NVARCHAR(20),PostName NVARCHAR(20),DutyName NVARCHAR(20),LevelName NVARCHAR(20),OrgName NVARCHAR(50),OrgNumber NVARCHAR(50),NamePY NVARCHAR(50))");
		// ShouldPoint and DeductPoint are DECIMAL(10,2), which gets NUMERIC affinity. A value such
		// as 5.00 is stored as the integer 5, because NUMERIC turns a real with no fractional part
		// into an integer, and the two decimal places are not kept.
		db.execSQL("CREATE TABLE Examine(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,[Type] INTEGER,[NatureID] INTEGER,[AxamineObject] NVARCHAR(50),[Date] NVARCHAR(20), [Content] NVARCHAR(50),[NoPassDesc] NVARCHAR(50),[IsPass] BIT,[UserID] INTEGER,[IsSubmit] BIT,[ShouldPoint] DECIMAL(10,2),[ID] INTEGER,[MsgID] INTEGER,[BillNo] NVARCHAR(50),[AproveStatusID] INTEGER,[InvestiCheckPyID] INTEGER,[ExamineObjectType] INTEGER,[ExamineNumber] NVARCHAR(50),[NatureName] NVARCHAR(50),[NoQualifiedDes] NVARCHAR(50),[DeductPoint] DECIMAL(10,2))");

		// 投诉交付
		db.execSQL("CREATE TABLE ComplainType(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,TypeID INTEGER,Name NVARCHAR(50))");
		// The column list is split across several string pieces. Each piece boundary needs a comma
		// or space, as with HouseNumber and its NVARCHAR type, or the joined SQL runs two tokens
		// together and the statement fails.
		db.execSQL("CREATE TABLE CustomerComplain(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,[MsgID] INTEGER, [BillNo] NVARCHAR(50),[Date] NVARCHAR(20), [DealDate] NVARCHAR(20),[Content] NVARCHAR(50)," +
						"[Description] NVARCHAR(200),[CustomerName] NVARCHAR(50),[CustomerNumber] NVARCHAR(50),[HouseNumber]" +
						" NVARCHAR(50),[AproveStatusID] INTEGER,[Phone] NVARCHAR(50),[ReqDate] NVARCHAR(20),[TypeName] NVARCHAR(50),[TypeID] INTEGER,[IsHandler] bit,[IsDownLoad] bit," +
						"[UserID] INTEGER,[Opinion] NVARCHAR(50),[Process] NVARCHAR(50),[IsSubmit] BIT,[PingYin] NVARCHAR(50))");

		// Uses ID rather than _id as its AUTOINCREMENT key, as PlanDetails below does, so cursor
		// adapters that expect _id cannot use these rows without aliasing the column. The three
		// time columns are INT and hold whatever numeric form callers write.
		db.execSQL("CREATE TABLE SyncTable(ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,EntityID INT,InsertTime INT,UpdateTime INT,DeleteTime INT)"); //下载同步用
		// 设备维修
		db.execSQL("CREATE TABLE PlanDetails(ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,DeviceType NVARCHAR(20),Content NVARCHAR(20),StartTime NVARCHAR(20),CompleteTime NVARCHAR(20))");  //维修计划明细
		// The trailing // notes on these lines come after the + operator, so they are Java
		// comments and never become part of the SQL text.
		db.execSQL("CREATE TABLE DeviceMaintain(_id INTEGER primary key AUTOINCREMENT,ID int,PlanNum NVARCHAR(20),PlanId INT,MaintainType NVARCHAR(20),MaintainTypeId INT,DeviceType NVARCHAR(20),Device NVARCHAR(20)," +  //设备维修单
						"EquipmentArchivesID INT,PlanDate NVARCHAR(20),EpuipmentPlanDateID INT,StartTime NVARCHAR(20),CompleteTime NVARCHAR(20),MaintainContent NVARCHAR(20),CompleteStatus NVARCHAR(20)," +
						"NorStatus NVARCHAR(20),CheckStatus NVARCHAR(20),Explain NVARCHAR(200),AproveStatusID INT,MsgID int,RecoderID int,BillNo NVARCHAR(30),IsSubmit Bit)");
		db.execSQL("CREATE TABLE MaintainPlan(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,PlanID INT,MsgID INT,RecoderID INT,BillNo VARCHAR(20),MaintianType VARCHAR(10)," +
						"Content NVARCHAR(500),EquipmentType VARCHAR(50),AproveStatusID INT,MaintianTypeID INT,EquipmentTypeID INT)");  //设备维修计划
		db.execSQL("CREATE TABLE MaintainEquipment(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,Number VARCHAR(50),Name NVARCHAR(100),PlanID INT,EquipmentArchivesID INT)"); //维修涉及设备
		db.execSQL("CREATE TABLE MaintainPlanDate(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,PlanID INT,PlanDate VARCHAR(20),EpuipMentPlanDateID INT)");  //维修计划日期

		db.execSQL("CREATE TABLE LoginUsers(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID	INT,UserName NVARCHAR(20),TrueName NVARCHAR(20),Phone NVARCHAR(15))");

		db.execSQL("CREATE TABLE Announce(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,Name VARCHAR(20),Content VARCHAR(50),Time datetime,oaImportance VARCHAR(20),Employee VARCHAR(10),IsRead Bit,ID INT,AccessoriesID INT,AnnounceID INT,Readers VARCHAR(20)," +
						"OaAnnounceType NVARCHAR(20))");
		db.execSQL("CREATE TABLE Accessory(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INT,Time VARCHAR(20),EmailTime VARCHAR(20),AccessoriesID INT,FileName VARCHAR(20)," +
						"AnnounceID INT,FileType VARCHAR(20))");
		db.execSQL("CREATE TABLE Email(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,MessageID INT,Subject VARCHAR(20),Content VARCHAR(50),SendTime datetime,Importance INT," +
						"IsRead Bit,UserID INTEGER,Sender NVARCHAR(20),ReadTime NVARCHAR(20),OuterSender NVARCHAR(200),AccessoriesID INT,SenderName NVARCHAR(100),Reader NVARCHAR(500),FLag NVARCHAR(500)," +
						"OuterAddress NVARCHAR(500),InnerNames NVARCHAR(500),InnerAddress NVARCHAR(500),InnerCCNames NVARCHAR(500),InnerCCAddress NVARCHAR(500),ImportanceName VARCHAR(50))");
		// Tab characters between some column names and their types, here and in a few other
		// tables, are ordinary whitespace to SQLite.
		db.execSQL("CREATE TABLE InspectionUser(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ScanBillID	INT,UserID	INT,LoginUserID INT)");
		// Short column names such as PN, AD, PI and TY must be used with exactly these spellings
		// by any code reading the table. Longitude and Latitude are DECIMAL(10,6), which gets
		// NUMERIC affinity, so coordinates are stored as numbers and the six-digit scale is not
		// enforced.
		db.execSQL("CREATE TABLE InspectionPoint(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,BillID INT,ShowNo INT,No NVARCHAR(20),HouseID NVARCHAR(50),PID INT,PN NVARCHAR(200)," +
						"AD NVARCHAR(200),PI INT,PIN NVARCHAR(200),ST Datetime,TY INT,LoginUserID INT,House INT,Longitude DECIMAL(10,6),Latitude DECIMAL(10,6))");
		// PhotoJson is declared NVARCHAR(4000), but SQLite does not check that length, so longer
		// JSON text is stored in full.
		db.execSQL("CREATE TABLE InspectionAreaItem(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,BillID INT,PointID INT,ItemID INT,Type INT,Name NVARCHAR(500)," +
						"IsM BIT,RV NVARCHAR(20),[LoginUserID] INT,PointShowNo INT,RecordNum INT,PIN NVARCHAR(200),No NVARCHAR(20),PointTY INT,ActValue NVARCHAR(20),Description NVARCHAR(500)," +
						"RouteResult NVARCHAR(500),ItemDescription NVARCHAR(500),ItemAccessoriesID INT,PhotoJson NVARCHAR(4000))");

		// Repeats the result columns of InspectionAreaItem (RV, ActValue, Description,
		// RouteResult, ItemDescription, ItemAccessoriesID, PhotoJson) and adds equipment fields,
		// so a change to those shared result columns has to be made in both tables to keep them
		// matching.
		db.execSQL("CREATE TABLE InspectionEquipItem(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,BillID INT,PointID INT,EQID INT,EQName NVARCHAR(50),EQPosition NVARCHAR(100)," +
						"ScanCode NVARCHAR(20),ItemID INT,Type INT,Name NVARCHAR(500),IsM BIT,RV NVARCHAR(20),[LoginUserID] INT,IsStop INT,RecordNum INT,PointShowNo INT," +
						"PointTY INT,ActValue NVARCHAR(20),Description NVARCHAR(500),RouteResult NVARCHAR(500),ItemDescription NVARCHAR(500),ItemAccessoriesID INT,PhotoJson NVARCHAR(4000))");

		db.execSQL("CREATE TABLE InspectionContentItemResult(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,InspectionPointContentID INT,ItemID INT,Name NVARCHAR(50),RValue FLOAT," +
						"Description NVARCHAR(500),PhotoJson NVARCHAR(4000))");
		db.execSQL("CREATE TABLE InspectionContent(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,BillID INT,PointID INT,PI INT,PointName NVARCHAR(200),PointAddress NVARCHAR(200)," +
						"LineID INT,LineName NVARCHAR(100),EquipID INT,ScanCode NVARCHAR(20),GoalName NVARCHAR(100),Date NVARCHAR(20)," +
						"UserID INT,Remark NVARCHAR(500),Type INT,ShowNo INT,LineItemID INT,Longitude DECIMAL(10,6),Latitude DECIMAL(10,6))");

		db.execSQL("CREATE TABLE InspectionBillShowNo(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,BillID INT,ShowNo INT,EquipID INT,Type INT)");
		db.execSQL("CREATE TABLE InspectionItemResult(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,Name NVARCHAR(50),Memo NVARCHAR(50),TypeID INT,ID INT,IsNormal BIT)");

		db.execSQL("CREATE TABLE SysUser(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INT,Name NVARCHAR(50),Number NVARCHAR(50),ParentID INT,Level INT,IsGroup BIT)");
		db.execSQL("CREATE TABLE AddressListGroup(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INT,Name NVARCHAR(50),ParentID INT,Level INT,IsDetail BIT)");
		db.execSQL("CREATE TABLE AddressList(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INT,Name NVARCHAR(50),GroupID INT,Email NVARCHAR(50),HandsetNumber NVARCHAR(15))");
		db.execSQL("CREATE TABLE RelatedOrgGroup(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INT,Number NVARCHAR(50),Name NVARCHAR(100),ParentID INT,Level INT,IsDetail BIT)");
		db.execSQL("CREATE TABLE RelatedOrg(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,GroupID INT,Number NVARCHAR(50),Name NVARCHAR(100),Email NVARCHAR(50)," +
						"Telephone NVARCHAR(15),Handset NVARCHAR(15))");
		db.execSQL("CREATE TABLE EmailSendBox(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,Subject NVARCHAR(100),Content NVARCHAR(500),SendTime datetime,Importance INT," +
						"UserID INTEGER,OuterAddress NVARCHAR(200),innerAddress NVARCHAR(200),innerCCAddress NVARCHAR(200),AccessoriesID INT,Type BIT,flag INT,innerNames NVARCHAR(500),innerCCNames NVARCHAR(500),MessageID INT,Reader NVARCHAR(500))");
		// AccessoriesID and AccessoryID are separate columns whose names differ by only a few
		// letters, so queries must name the intended one exactly.
		db.execSQL("CREATE TABLE Accessories(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,AccessoriesID INT,FileName VARCHAR(20),AccessoryID INT,FileType VARCHAR(20)," +
						"FileSize INT,IssueTypeId INT,IssueType NVARCHAR(200),IssueDesc NVARCHAR(500))");

		db.execSQL("CREATE TABLE MyCalendar(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,CalendarID INT,Subject NVARCHAR(500),Address NVARCHAR(200)," +
						"StartDateTime DATETIME,EndDateTime DATETIME,IsAllDay BIT,Content NVARCHAR(500),BeforeHowlong FLOAT,TimeType INT,TimeValue INT," +
						"AccessoriesID INT,UserID INT,IsStop BIT)");
		db.execSQL("CREATE TABLE JournalItem(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INT,JournalID INT," +
						"Item VARCHAR(20),Description VARCHAR(20),Leader VARCHAR(20),EmployeeID VARCHAR(20),Result VARCHAR(20))");
		db.execSQL("CREATE TABLE Journal(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INT,Employee VARCHAR(20),Programcode VARCHAR(20)," +
						"Programname VARCHAR(20),AccessoriesID INT,Time VARCHAR(20),Progress VARCHAR(20)," +
						"Journalcode VARCHAR(20),Dept VARCHAR(20),Org VARCHAR(20),Remark VARCHAR(20),UserID INT)");
		db.execSQL("CREATE TABLE ProCode(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INT,ProgramCode VARCHAR(20),ProgramName VARCHAR(20))");
		db.execSQL("CREATE TABLE JoinEmployee(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,CalendarID INT,EmployeeID INT,EmployeeName NVARCHAR(50))");
		db.execSQL("CREATE TABLE AffixBusinessType(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,TypeID INT,Type 	INT,Number NVARCHAR(50),Name NVARCHAR(50))");
		db.execSQL("CREATE TABLE Message(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INT,Recipient NVARCHAR(500),SendTime datetime,Content VARCHAR(20),Signal VARCHAR(20),UserID INT,RecipientName NVARCHAR(500))");
		db.execSQL("CREATE TABLE OvertimeApply(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INT,emloyeename VARCHAR(20),org VARCHAR(20),dept VARCHAR(20),applytime VARCHAR(20),overtimetype VARCHAR(20)," +
						"starttime VARCHAR(20),endtime VARCHAR(20),overtimes VARCHAR(20),applyreason VARCHAR(20),payornot Bit,overtimetypeid INT,UserID INT,MsgID INT,AproveStatusID INT)");
		db.execSQL("CREATE TABLE Affix(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,AffixID INT,Subject NVARCHAR(500),Time DATETIME,OrgID INT,DeptID INT,BusinessTypeID INT," +
						"Type INT,Amount FLOAT,Numner NVARCHAR(100),Remark NVARCHAR(500),UserID INT,MessageID INT,AproveStatusID INT,IsDealed BIT)");

		db.execSQL("CREATE TABLE TiaoXiuSource(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,RecordID INT,SQDate DATETIME,Howlong FLOAT,YiTiaoxiu FLOAT,IsTiaoxiu BIT,StartTime DATETIME,EndTime DATETIME,EmployeeID INT,TiaoXiuID INT)");
		db.execSQL("CREATE TABLE TiaoXiu(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,EmployeeID INT,EmployeeName NVARCHAR(50),SQDate DATETIME,SartTime DATETIME,EndTime DATETIME,Time FLOAT," +
						"Why NVARCHAR(500),UserID INT,OrgID INT,OrgName NVARCHAR(50),DeptID INT,DeptName NVARCHAR(50),BillNo NVARCHAR(50),EmployeeNumber NVARCHAR(50),TiaoxiuID INT)");

		db.execSQL("CREATE TABLE VacationApply(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INT,emloyeename VARCHAR(20),org VARCHAR(20),dept VARCHAR(20),entrydate VARCHAR(20),post VARCHAR(20)," +
						"annualtime VARCHAR(20),leavedays VARCHAR(20),applytime VARCHAR(20),starttime VARCHAR(20),endtime VARCHAR(20),postagent VARCHAR(20),AccessoriesID INT,UserID INT,postagentID INT,MsgID int,Description NVARCHAR(500))");
		db.execSQL("CREATE TABLE VacationItem(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,VacationApplyId INT,leaveitem VARCHAR(20),leavelastyear VARCHAR(20),canleavedays VARCHAR(20)," +
						"haveleavedays VARCHAR(20),starttime VARCHAR(20),endtime VARCHAR(20),leavedays VARCHAR(20),leavereason VARCHAR(20),leaveitemid INT)");


		// Date, StartTime and EndTime are declared DATE and TIME, which get NUMERIC affinity; a
		// text value such as 08:30 is not a well-formed number, so it stays stored as text.
		db.execSQL("CREATE TABLE OutWork(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,OutWorkID 	INT,EmployeeID INT,EmployeeName NVARCHAR(50),EmployeeNumber NVARCHAR(50),OrgID INT" +
						",OrgName NVARCHAR(100),DeptID INT ,DeptName NVARCHAR(50),Date DATE,StartTime TIME,EndTime TIME,EventItem NVARCHAR(500),Description NVARCHAR(500),UserID INT,MsgID INT,AproveStatusID INT)");
		db.execSQL("CREATE TABLE OvertimeType(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INT,Number VARCHAR(20),Name VARCHAR(20))");
		db.execSQL("CREATE TABLE ForloughItem(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INT,Number VARCHAR(20),Name VARCHAR(20))");
		// Latitude and Longitude here are double, which gives REAL affinity, while the inspection
		// tables use DECIMAL, which gives NUMERIC. A whole-number coordinate such as 30.0 reads
		// back as 30.0 here but as the integer 30 from those tables.
		db.execSQL("CREATE TABLE EmployeeLocation(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,OutID INT,EmployeeID INT,Latitude double,Longitude double,NowDate Date,NowTime Time,Type INT)");

		db.execSQL("CREATE TABLE TravelApply(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,TravelApplyID INT,BillNo NVARCHAR(50),EmployeeName NVARCHAR(50),EmployeeID INT,OrgID INT,OrgName NVARCHAR(50),DeptID INT,DeptName NVARCHAR(50),Gangwei NVARCHAR(100),Date DATETIME," +
						"Reason NVARCHAR(200),PreAmount FLOAT,ReimburseAmount FLOAT,ExpectedAmount FLOAT,StartDate DATE,EndDate DATE,StartTime TIME,EndTime TIME,Days FLOAT,Location NVARCHAR(100),UserID INT)");

		// Standards, Images and fileReNames are single text columns with declared lengths that
		// SQLite does not enforce.
		db.execSQL(  "CREATE TABLE InspectionPointData(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,PointID INT,[PointName] NVARCHAR(200),[PointAddress] NVARCHAR(200),[AreaScanCode] NVARCHAR(50),[EquipScanCode] NVARCHAR(50)"
						+ ",[AreaName] NVARCHAR(100),[EquipName] NVARCHAR(100),[Type] INTEGER,[HouseID] NVARCHAR(30),[Date] DateTime,[UserID] INT,[Remark] NVARCHAR(200),[Standards] NVARCHAR(2000),Images NVARCHAR(1000),EquipID INT,PointItemID INT,fileReNames NVARCHAR(1000))");
		db.execSQL("CREATE TABLE InspectionPointFree(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,[ID] INTEGER,[PointID] INTEGER,[PointName] NVARCHAR(200),[PointAddress] NVARCHAR(200),[AreaScanCode] NVARCHAR(50),[EquipScanCode] NVARCHAR(50)"
						+ ",[AreaName] NVARCHAR(100),[EquipName] NVARCHAR(100),[Type] INTEGER,[HouseID] NVARCHAR(30),[HouseNum] NVARCHAR(30),[House] INTEGER,[Standards] NVARCHAR(1000),EquipID INT,PointItemID INT)");
		db.execSQL("CREATE TABLE FreeInspectStandards(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,[PointID] INTEGER,[Name] NVARCHAR(200),[RefValue] double,[RefValue2] double)");

		db.execSQL("CREATE TABLE UserRight(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,EntityID INT,UserID INT)");
		// Content is declared text and the other strings NVARCHAR, and all of these get TEXT
		// affinity, so the different declarations store values the same way. UserId matches UserID
		// in queries because column names are case-insensitive.
		db.execSQL("CREATE TABLE UnDeal(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,MsgID int,Subject NVARCHAR(1000),Content text,SendTime datetime,Sender NVARCHAR(50),DealedTime NVARCHAR(20),Flag BIT,SourceID NVARCHAR(40),UserId INT,ExtendData NVARCHAR(30))"); 

		db.execSQL("CREATE TABLE UIRight(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID int,Name NVARCHAR(500),Number text,Description text,UserID INT)");
		// 微信
		db.execSQL("CREATE TABLE WeixinRecent(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID VARCHAR(50),Name NVARCHAR(50),Img TEXT,Time nvarchar(50),Num nvarchar(500),Message TEXT)");
		db.execSQL("CREATE TABLE WeixinMessages(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,Name NVARCHAR(50),Img TEXT,date nvarchar(50),isCome bit,isNew bit,Message TEXT)");

		db.execSQL("CREATE TABLE BussinessUnit(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INTEGER,name NVARCHAR(50),department NVARCHAR(50),iscustomer BIT," +
						"issupplier BIT,contactperson NVARCHAR(50),email NVARCHAR(50),phone NVARCHAR(50),mobilephone NVARCHAR(50),address NVARCHAR(50),representative NVARCHAR(50),UserID  INTEGER,PingYin NVARCHAR(50),NamePY NVARCHAR(50))");

		// Holds one MobileId text column besides _id; nothing in the table definition limits it to
		// a single row.
		db.execSQL("CREATE TABLE Guid(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,MobileId NVARCHAR(30))");
		db.execSQL("CREATE TABLE SelfInfo(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID INT,Name NVARCHAR(30),EmployeeNumber NVARCHAR(30),Phone NVARCHAR(30),EmployeeID INT,DepartmentID INT,DeptName NVARCHAR(30),Mobile NVARCHAR(30)" +
						",GangWei NVARCHAR(30),Email NVARCHAR(30),Culturedegree NVARCHAR(30),Birthday NVARCHAR(30),Birthaddress NVARCHAR(30),Address NVARCHAR(30),UserRole INT,ClientID NVARCHAR(30),HaveService BIT,IsDlEmployee BIT,IsDlDept BIT" +
						",IsDlCustomer BIT,IsDlBusunit BIT,IsDMeetRoom BIT,IsDlCarLisence BIT,IsDlRoom BIT,BackOpinion INT,OrgID INT,OrgName NVARCHAR(30),IntercomUrl NVARCHAR(30))");
		//承接查验
		db.execSQL("CREATE TABLE UndertakeCheckItem(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID INT,MsgID INT,AccessoriesID INT,CheckItemID INT,CheckItemName NVARCHAR(50),CheckStatusID INT," +
						"CheckStdID INT,DetailID INT,GuoBiao NVARCHAR(50),OperateDesc  NVARCHAR(50),OriginDetailID INT,Quests NVARCHAR(50),ReCheckStatusID INT,RectifyDetailID INT,Description NVARCHAR(50)," +
						"IssueType NVARCHAR(50),RecheckDate NVARCHAR(20),BillID INT,IssueTypeID NVARCHAR(50),SeverityLevelID INT,SeverityLevelName NVARCHAR(50),DeadLine NVARCHAR(50),ParentItemID INT)");
		// Columns declared NVARCHAR(20), such as Subject and Content, are not truncated by SQLite,
		// so values longer than 20 characters are kept whole.
		db.execSQL("CREATE TABLE UndertakeCheck(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID INT,ContentType INT,Date NVARCHAR(20),TemporaryID INT,DeptName NVARCHAR(20),EmployeeID INT,BillID INT,MsgID INT,SendTime NVARCHAR(20)," +
						"Sender NVARCHAR(20),SourceID NVARCHAR(20),Subject NVARCHAR(20),Content NVARCHAR(20),SexID INT,AccessoriesID INT,ID INT,IsReCheck BIT,CheckPlanID INT,OrgID INT,BuildID INT,HouseID INT,DeviceID INT,RectifyBillID INT," +
						"RecheckBillID INT,IsAgree BIT,Opinion NVARCHAR(20),IsSave BIT,GroupType INT,"+
						"BuildName NVARCHAR(20),HouseNumber NVARCHAR(20),Device NVARCHAR(20),ExtendData NVARCHAR(20)," +
						"CheckStatusID INT,Status INT,CheckDate NVARCHAR(20),AllCheck INT)");
		db.execSQL("CREATE TABLE UndertakeCheckPic(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID INT,MsgID INT,FileData NVARCHAR(50),FileName NVARCHAR(20),FileType NVARCHAR(20)," +
				"FileSize NVARCHAR(20),AccessoriesID INT,FilePath NVARCHAR(200))");
		db.execSQL("CREATE TABLE UndertakeCheckItemPic(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID INT,MsgID INT,DetailID INT,FileData NVARCHAR(50),FileName NVARCHAR(20),FileType NVARCHAR(20)," +
				"FileSize NVARCHAR(20),AccessoriesID INT,IssueTypeId INT,IssueType NVARCHAR(200),IssueDesc NVARCHAR(500),FilePath NVARCHAR(200))");
		db.execSQL("CREATE TABLE UndertakeCheckTuya(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID INT,MsgID INT,PicUrl NVARCHAR(20),ReName NVARCHAR(20))");

		db.execSQL("CREATE TABLE MeettingRoom(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID  INTEGER,ID INT,Name NVARCHAR(50))");
		db.execSQL("CREATE TABLE CarLicense(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID  INTEGER,ID INT,Name NVARCHAR(50),Driver NVARCHAR(20),DriverID INT,BeforeUse NVARCHAR(20),Mileage NVARCHAR(20))");//证照资料
		db.execSQL("CREATE TABLE CheckPlan(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INT,BillNO NVARCHAR(50),OrgID INT,OrgName NVARCHAR(50),OrgNumber NVARCHAR(50),DevelopCorp NVARCHAR(50)," +
				"BuildCorp NVARCHAR(50),SupervisionCorp NVARCHAR(50),UserID INT,TypeID INT,Type NVARCHAR(50),BeginDate NVARCHAR(50),EndDate NVARCHAR(50),TemporaryID INT)");//检查计划
		db.execSQL("CREATE TABLE AreaDevice(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INT,Name NVARCHAR(50),Number NVARCHAR(50),TypeID INT,TypeName NVARCHAR(50),EquipmentID INT,EquipmentName NVARCHAR(50)" +
				",UserID INT,OrgID INT)");
		db.execSQL("CREATE TABLE BuildHouse(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INT,Number NVARCHAR(50),BuildID INT,BuildNumber NVARCHAR(50),BuildName NVARCHAR(50),OrgID INT" +
				",OrgName NVARCHAR(50),OrgNumber NVARCHAR(50),UserID INT)");

		db.execSQL("CREATE TABLE ProblemTypes(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INT,Number NVARCHAR(50),Name NVARCHAR(50),UserID INT)");
		db.execSQL("CREATE TABLE Rectification(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INT,Number NVARCHAR(50),Name NVARCHAR(50),UserID INT)");

		//仓库盘点
		db.execSQL("CREATE TABLE Material(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,MaterialID INT,Number NVARCHAR(50),Name NVARCHAR(50)," +
				"Model NVARCHAR(50),PArea NVARCHAR(100),Price float,IsBatch BIT,MeasureUnitID INT" +
				",MeasureUnitName NVARCHAR(100),BarCode NVARCHAR(20))");

		db.execSQL("CREATE TABLE WHCheck(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,WHCheckID INT,CheckSchemeName NVARCHAR(50)" +
				",WarehouseID INT,MaterialNumber NVARCHAR(50),Model NVARCHAR(50),PArea NVARCHAR(100),BatchNO NVARCHAR(50)" +
				",AccountQty float,ActualQty float,WareName NVARCHAR(150))");

		// 证照执照
		db.execSQL("CREATE TABLE License(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID  INTEGER,ID INT,Name NVARCHAR(50),TypeID INT,Type NVARCHAR(20))");
		// 访客簿
		db.execSQL("CREATE TABLE Book(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID  INTEGER,ID INT,Name NVARCHAR(50))");
		//工单完工
		db.execSQL("CREATE TABLE DispatchReceive(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,BillID  INTEGER,StartTime NVARCHAR(50)," +
				"NowStartTime NVARCHAR(50),EndTime NVARCHAR(50),ManMinute double," +
				"HavePause BIT)");
		//小区房间表
		db.execSQL("CREATE TABLE Room(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,[ID]  INTEGER,[Number] NVARCHAR(50)," +
				"[OwnerID] INTEGER,[LesseeID] INTEGER,[ResidentID] INTEGER,[UserID] INTEGER)");
		//仓库名称表
		db.execSQL("CREATE TABLE WareHouse(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID  INTEGER,ID INTEGER , Name NVARCHAR(50))");
		// This is the only statement here with IF NOT EXISTS, so it alone would be skipped instead
		// of failing if the table already existed. VARCHAR columns with no length still get TEXT
		// affinity.
		db.execSQL("create table if not exists ChatContent(_id INTEGER primary key AUTOINCREMENT,groupid INTEGER ,userid INTEGER,sex INTEGER,iswarm INTEGER," +
				"messagetype INTEGER,messagedata VARCHAR,employeedid INTEGER," +
				"name VARCHAR,length INTEGER,isread INTEGER,time VARCHAR,messageid INTEGER," +
				"filepathstring VARCHAR,imagethumbnailfilepath VARCHAR,imagefilepath VARCHAR" +
				");");
	// Must stay identical to the InspectionItem definition in onUpgrade. Fresh installs get this
	// one and devices upgraded from version 13 get that one, so a column added to only one of them
	// would exist on some devices and not on others.
	db.execSQL("CREATE TABLE InspectionItem(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,BillID INT,PointID INT,PointTY INT,[LoginUserID] INT,PointShowNo INT," +
						"PIN NVARCHAR(200),EQID INT,ScanCode NVARCHAR(20),EQName NVARCHAR(50),IsChecked INT,Description NVARCHAR(500),Longitude DECIMAL(10,6),Latitude DECIMAL(10,6))");
		db.execSQL("CREATE TABLE User(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,TempID INT,ID INT,Name NVARCHAR(50),Number NVARCHAR(50),PinYin NVARCHAR(50))");

		//安装整改
		db.execSQL("CREATE TABLE SeverityLevel(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ID INT,Name NVARCHAR(50),Number NVARCHAR(50),ResponseDays INT,UserID INT)");
		db.execSQL("CREATE TABLE UndertakeCheckItemIssues(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID INT,BillID INT," +
				"MsgID INT,DetailID INT,IssueID INT,IssueTypeId INT,IssueTypeName NVARCHAR(200),IssueDesc NVARCHAR(500),SeverityLevelID INT,DeadLine NVARCHAR(20))");
		db.execSQL("CREATE TABLE UndertakeCheckItemParent(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID INT,BillID INT,ParentItemID INT,ParentItemName NVARCHAR(50))");
		db.execSQL("CREATE TABLE CheckIssuePhotos (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID INT,MsgId INT,DetailID INT,FileType INT," +
				"fileName VARCHAR(100),issuePosition INT,fileReName VARCHAR(100),FileSize INT,childPosition INT,groupPosition INT,FilePath VARCHAR(200))");
		// fileData is VARCHAR(8000), but SQLite does not cap text at that length, so longer
		// content is stored whole. planID, billID and msgID are the only columns that link a row
		// to other records.
		db.execSQL("CREATE TABLE [voices] (" +
				"[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
				"[type] INT," +
				"[filePath] VARCHAR(100)," +
				"[fileName] VARCHAR(100)," +
				"[fileReName] VARCHAR(100)," +
				"[length] INT," +
				"[fileData] VARCHAR(8000)," +
				"[planID] INT," +
				"[billID] INT," +
				"[msgID] INT" +
				");");
		// The Temp tables from here on repeat tables defined earlier, some exactly and some
		// partly. UndertakeCheckTuyaTemp has exactly UndertakeCheckTuya's columns, but
		// UndertakeCheckItemTemp keeps only some of UndertakeCheckItem's columns, so copying rows
		// between such a pair needs an explicit column list.
		db.execSQL("CREATE TABLE UndertakeCheckTemp(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID INT,BillID INT,MsgID INT,Opinion NVARCHAR(200),CheckDate NVARCHAR(20))");
		db.execSQL("CREATE TABLE UndertakeCheckTuyaTemp(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID INT,MsgID INT,PicUrl NVARCHAR(20),ReName NVARCHAR(20))");
		db.execSQL("CREATE TABLE UndertakeCheckItemTemp(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID INT,MsgID INT" +
				",CheckStatusID INT,DetailID INT,ReCheckStatusID INT,Description NVARCHAR(50),IssueType NVARCHAR(50)" +
				",IssueTypeID NVARCHAR(50),SeverityLevelID INT,SeverityLevelName NVARCHAR(50),DeadLine NVARCHAR(50),ParentItemID INT)");

		db.execSQL("CREATE TABLE UndertakeCheckItemIssuesTemp(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
				"UserID INT,BillID INT,MsgID INT,DetailID INT,IssueID INT,IssueTypeId INT,IssueTypeName " +
				"NVARCHAR(200),IssueDesc NVARCHAR(500),SeverityLevelID INT,DeadLine NVARCHAR(20))");

		// Has the same columns as CheckIssuePhotos. The VARCHAR(200) type is split over two string
		// pieces, and concatenation joins them back together before SQLite parses the statement.
		db.execSQL("CREATE TABLE CheckIssuePhotosTemp (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID INT,MsgId INT,DetailID INT,FileType INT," +
				"fileName VARCHAR(100),issuePosition INT,fileReName VARCHAR(100),FileSize INT,childPosition INT,groupPosition INT,FilePath VARCHAR" +
				"(200))");
		// Has the same columns as voices, except that userID takes the place of planID.
		db.execSQL("CREATE TABLE UndertakeCheckVoiceTemp (" +
				"[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
				"[type] INT," +
				"[filePath] VARCHAR(100)," +
				"[fileName] VARCHAR(100)," +
				"[fileReName] VARCHAR(100)," +
				"[length] INT," +
				"[fileData] VARCHAR(8000)," +
				"[userID] INT," +
				"[billID] INT," +
				"[msgID] INT" +
				");");

		// Lacks the AccessoriesID, IssueTypeId, IssueType and IssueDesc columns that
		// UndertakeCheckItemPic has, so only the shared columns can be copied between the two
		// tables.
		db.execSQL("CREATE TABLE UndertakeCheckItemPicTemp(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
				"UserID INT,MsgID INT,DetailID INT,FileData NVARCHAR(50),FileName NVARCHAR(20),FileType" +
				" NVARCHAR(20),FileSize NVARCHAR(20),FilePath NVARCHAR(200))");

		// ParentCJItem and ParentADevice are VARCHAR(8000) text columns, and as everywhere in this
		// schema the declared length is not enforced.
		db.execSQL("CREATE TABLE ReCheckIssue(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
				"UserID INT,ID INT,Number NVARCHAR(50),CJItemID INT,CJItem NVARCHAR(50),ParentCJItem VARCHAR(8000),OrgID INT,Org NVARCHAR(50),CommID INT,Comm " +
				"NVARCHAR(50),BuiID INT,Bui NVARCHAR(50),HouseID INT,House NVARCHAR(50),ADeviceID INT,ADevice NVARCHAR(50),ParentADevice" +
				" VARCHAR(8000),TypeName NVARCHAR(50),Desc NVARCHAR(1000),SeverityID INT,Severity NVARCHAR(200),CheckEmp NVARCHAR(50),CheckTime NVARCHAR(50),CheckStatus INT,RecheckStatusID " +
				"INT,RecheckDesc NVARCHAR(1000),DeviceNumber NVARCHAR(1000))");
		// IssueID and CJItemID link each history row to a ReCheckIssue row only by value; with no
		// foreign key, deleting an issue leaves its history rows in place.
		db.execSQL("CREATE TABLE CheckHistory(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID INT,IssueID INT," +
				"CJItemID INT,ID INT,HistoryOrder INT,StatusID INT,Desc NVARCHAR(1000),CheckEmp NVARCHAR(50),CheckTime NVARCHAR(50))");

		db.execSQL("CREATE TABLE RecheckPic(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +"" +
				"UserID INT,IssueID INT,CJItemID INT,AccessoriesID INT,FileData NVARCHAR(200),FileName NVARCHAR(200),FileType NVARCHAR(200),FileSize NVARCHAR(200),FilePath NVARCHAR(200))");

		db.execSQL("CREATE TABLE RecheckHistoryPic(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
				"UserID INT,IssueID INT,CJItemID INT,HistoryID INT,AccessoriesID INT,FileData NVARCHAR(200),FileName NVARCHAR(200)," +
				"FileType NVARCHAR(200),FileSize NVARCHAR(200),FileRename NVARCHAR(200),FilePath NVARCHAR(200))");
		// Has the same columns as UndertakeCheckPic.
		db.execSQL("CREATE TABLE UndertakeCheckPicTemp(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserID INT,MsgID INT,FileData NVARCHAR(50),FileName NVARCHAR(20),FileType " +
				"NVARCHAR(20),FileSize NVARCHAR(20),AccessoriesID INT,FilePath NVARCHAR(200))");
		}

	/**
	 * Called on open, inside a transaction, when the stored version is below DB_VERSION. After it
	 * returns, the framework records DB_VERSION as the new version no matter what the body did.
	 * Only one starting version changes the schema: 13 rebuilds InspectionItem, while any other
	 * older version, such as 14 or 15, gets no schema change and just has its version number
	 * raised to 16.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Matches only a stored version of exactly 13, so a device going straight from 12 to 16
		// does not enter this branch.
		if (oldVersion==13){
			// Table names are case-insensitive in SQLite, so the lowercase name drops
			// InspectionItem and every row in it is lost. IF EXISTS keeps the statement from
			// failing if the table is missing.
			db.execSQL("drop table if exists inspectionitem");
			// Recreates the table empty, with the same definition onCreate uses, so an upgraded
			// device ends up with the same InspectionItem columns as a fresh install.
			db.execSQL("CREATE TABLE InspectionItem(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,BillID INT,PointID INT,PointTY INT,[LoginUserID] INT,PointShowNo INT," +
							"PIN NVARCHAR(200),EQID INT,ScanCode NVARCHAR(20),EQName NVARCHAR(50),IsChecked INT,Description NVARCHAR(500),Longitude DECIMAL(10,6),Latitude DECIMAL(10,6))");
		}
	}

}
