package jeez.pms.bean;

/**
 * Groups eleven private String fields named after workflow message details; it declares no
 * methods, constructors or XML annotations.
 */
public class Return {

	private String WorkFlowName;
	private String Subject;
	private String QualifiedID;
	private String Content;
	private String Importance;
	private String IsOk;
	private String SourceID;
	private String ExtendData;
	private String wfWorkflowID;
	private String SendOuterMessage;
	private String IsActorSetByPre;
}
