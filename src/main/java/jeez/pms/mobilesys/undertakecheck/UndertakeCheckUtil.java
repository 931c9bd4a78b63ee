/*
 * Static helpers that save bitmaps into a fixed image cache folder, build XML strings for
 * inspection bills and recheck replies, turn image files into scaled Base64 JPEG text, and parse
 * XML strings into request beans with the Simple XML Persister. The class holds no state. The only
 * link between the file methods is the hard-coded "/sdcard/Jeez-cache/Image/" folder: both save
 * methods create it before writing into it, and deleteall empties it. The XML builders write each
 * element's text directly, so callers must pass values that are already safe as XML text, except
 * for the description fields, which are HTML-encoded here.
 */
package jeez.pms.mobilesys.undertakecheck;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jeez.pms.bean.Accessories;
import jeez.pms.bean.CarLicenses;
import jeez.pms.bean.History;
import jeez.pms.bean.Historys;
import jeez.pms.bean.Issue;
import jeez.pms.bean.Issues;
import jeez.pms.bean.MeetRoomRequests;
import jeez.pms.bean.RecheckIssue;
import jeez.pms.bean.UndertakeCheck;
import jeez.pms.bean.UndertakeCheckItem;
import jeez.pms.bean.VehicleRequests;
import jeez.pms.common.CommonHelper;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class UndertakeCheckUtil {

	/**
	 * Writes the whole bitmap, unscaled, to a timestamped file whose name starts with "(签名)" and
	 * returns that path.
	 */
	public static String save(Bitmap bmp) {
		
		// Creates the parent folder first because makeRootDirectory uses mkdir, which only makes
		// the last folder in the path, so the Image folder cannot be created while Jeez-cache is
		// missing.
		makeRootDirectory("/sdcard/Jeez-cache/");
		makeRootDirectory("/sdcard/Jeez-cache/Image/");
		// The timestamp only goes down to seconds, so two saves in the same second get the same
		// name and the second save overwrites the first.
		String filename = "/sdcard/Jeez-cache/Image/(签名)" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
	      
		try {
			FileOutputStream out = new FileOutputStream(filename);
			//压缩的位图将被写入指定的输出流
			bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
			out.flush();
			//保存图片后关流
			out.close();
			
		} catch(Exception e) {
	   		
	   	}
		// The path is returned even when opening or writing the file failed, because the exception
		// is swallowed, so a returned path does not prove that the file exists.
		return filename; 
	}
	
	/**
	 * Like save, but first scales the bitmap so its shorter side is at most 640 pixels, keeps the
	 * aspect ratio, and uses a name without the "(签名)" prefix.
	 */
	public static String Imagesave(Bitmap bmp) {
		
		makeRootDirectory("/sdcard/Jeez-cache/");
		makeRootDirectory("/sdcard/Jeez-cache/Image/");
		String filename = "/sdcard/Jeez-cache/Image/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
	      
		try {
			FileOutputStream out = new FileOutputStream(filename);
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			int newWidth;
			int newHeight;
			// A portrait image is limited by its width and a landscape or square image by its
			// height; for example 1080x1920 becomes 640 x (1920*640/1080 = 1137, truncated by
			// integer division), and 800x600 becomes 853x600 because only its height was over 640.
			if (width < height) {
				if(width > 640){
					newWidth = 640;
					newHeight = height * 640 / width;
				}else{
					newWidth = width;
					newHeight = height;
				}
			}else{
				if(height > 640){
					newWidth = width * 640 / height;
					newHeight = 640;
				}else{
					newWidth = width;
					newHeight = height;
				}
			}
				// Reassigning bmp only changes this method's local reference and leaves the
				// caller's bitmap as it was. When no scaling is needed, the size passed in is the
				// original size.
				bmp = Bitmap.createScaledBitmap(bmp, newWidth,newHeight, true);
				//压缩的位图将被写入指定的输出流
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				//保存图片后关流
				out.flush();
				out.close();
			
		} catch(Exception e) {
	   		
	   	}
		return filename; 
	}
	/**
	 * Creates only the last folder in filePath; any failure, including a missing parent, is
	 * ignored silently.
	 */
	public static void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * Deletes the regular files directly inside the image cache folder and leaves subfolders and
	 * their contents alone.
	 */
	public static void deleteall(){
		try {
			File file = new File("/sdcard/Jeez-cache/Image/");
			if (file.exists()) { 
				String[] tempList = file.list();
				File temp = null;
				// Each listed name is turned back into a full path by prefixing the folder,
				// because File.list returns bare names.
				for (int i = 0; i < tempList.length; i++) {
					temp = new File("/sdcard/Jeez-cache/Image/" + tempList[i]);
					if (temp.isFile()) {
						temp.delete();
					}
				}
			}
		} catch (Exception e) { 

			e.printStackTrace(); 

		} 
	}
	
	/**
	 * 生成保存到本地的查验单Xml
	 * 
	 * @return String查验单Xml字符串
	 */
	public static String createLocalUndertakeCheckListXml(UndertakeCheck undertakeCheck, List<UndertakeCheckItem> itemList){
		// Builds one BillInfo element holding the bill header, the bill-level attachments and one
		// Item per entry of itemList. The output is the same text that createUndertakeCheckListXml
		// produces, so a change to the format has to be made in both methods.
		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version='1.0' encoding='utf-8'?>");
		builder.append("<BillInfos>");
		
		builder.append("<BillInfo>");
		// Numbers go through String.valueOf because MessageFormat would otherwise format them with
		// locale grouping, so an ID of 12345 would come out as "12,345".
		builder.append(MessageFormat.format("<ID>{0}</ID>", String.valueOf(undertakeCheck.getID())));
		builder.append(MessageFormat.format("<CheckPlanID>{0}</CheckPlanID>", String.valueOf(undertakeCheck.getCheckPlanID())));
		// The boolean is formatted by MessageFormat as "true" or "false".
		builder.append(MessageFormat.format("<IsRecheck>{0}</IsRecheck>", undertakeCheck.isIsReCheck()));
		builder.append(MessageFormat.format("<OrgID>{0}</OrgID>", String.valueOf(undertakeCheck.getOrgID())));
		builder.append(MessageFormat.format("<BuildID>{0}</BuildID>", String.valueOf(undertakeCheck.getBuildID())));
		builder.append(MessageFormat.format("<HouseID>{0}</HouseID>", String.valueOf(undertakeCheck.getHouseID())));
		builder.append(MessageFormat.format("<DeviceID>{0}</DeviceID>", String.valueOf(undertakeCheck.getDeviceID())));
		builder.append(MessageFormat.format("<CheckDate>{0}</CheckDate>", String.valueOf(undertakeCheck.getCheckDate())));
		builder.append(MessageFormat.format("<RectifyBillID>{0}</RectifyBillID>", String.valueOf(undertakeCheck.getRectifyBillID())));
		builder.append(MessageFormat.format("<RecheckBillID>{0}</RecheckBillID>", String.valueOf(undertakeCheck.getRecheckBillID())));
		
		// 构造附件
		builder.append("<PicFiles>");
		CommonHelper.appendAccessoryData(builder, undertakeCheck.getAcList());
		builder.append("</PicFiles>");
		
		// 构造查验项
		builder.append("<Items>");
		// An empty itemList gives an empty Items element.
		for(UndertakeCheckItem item: itemList){
			builder.append("<Item>");
			builder.append(MessageFormat.format("<DetailID>{0}</DetailID>", String.valueOf(item.getDetailID())));
			builder.append(MessageFormat.format("<CheckItemID>{0}</CheckItemID>", String.valueOf(item.getCheckItemID())));
			builder.append(MessageFormat.format("<CheckStdID>{0}</CheckStdID>", String.valueOf(item.getCheckStdID())));
			
			int conclusionID = 0;
			// During a recheck, CheckStatusID takes the recheck conclusion instead of the first
			// conclusion, and that same value decides below whether an Issues block is written.
			if(undertakeCheck.isIsReCheck()){
				builder.append(MessageFormat.format("<CheckStatusID>{0}</CheckStatusID>", String.valueOf(item.getReConclusionID())));
				conclusionID = item.getReConclusionID();
			}else{
				builder.append(MessageFormat.format("<CheckStatusID>{0}</CheckStatusID>", String.valueOf(item.getConclusionID())));
				conclusionID = item.getConclusionID();
			}
			
			// 添加不合格原因
			builder.append(MessageFormat.format("<Description>{0}</Description>", TextUtils.isEmpty(item.getNotQualDes()) ? "" : TextUtils.htmlEncode(item.getNotQualDes())));
			
			// Unlike the neighbouring numeric fields, this value and the two date fields are
			// passed to MessageFormat without String.valueOf or HTML encoding.
			builder.append(MessageFormat.format("<IssueTypeID>{0}</IssueTypeID>", item.getQuesClassify()));
			builder.append(MessageFormat.format("<SeverityLevelID>{0}</SeverityLevelID>", String.valueOf(item.getSeverityLevelID())));
			builder.append(MessageFormat.format("<DeadLine>{0}</DeadLine>", item.getDeadLine()));
			
			builder.append(MessageFormat.format("<OriginDetailID>{0}</OriginDetailID>", String.valueOf(item.getOriginDetailID())));
			builder.append(MessageFormat.format("<RectifyDetailID>{0}</RectifyDetailID>", String.valueOf(item.getRectifyDetailID())));
			// ReCheckStatusID always carries the recheck conclusion, even when IsRecheck is false.
			builder.append(MessageFormat.format("<ReCheckStatusID>{0}</ReCheckStatusID>", String.valueOf(item.getReConclusionID())));
			builder.append(MessageFormat.format("<ReCheckDate>{0}</ReCheckDate>", item.getReCheckDate()));
			
			// 处理单项附件
			builder.append("<PicFiles>");
			// Each item's photos go in their own PicFiles element inside the Item, separate from
			// the bill-level PicFiles.
			CommonHelper.appendAccessoryData(builder, item.getItemPhotos());
			builder.append("</PicFiles>");
			
			//	处理Issue
			if(conclusionID == 2){
				// This block is written only when the chosen conclusion equals 2. In that case an
				// Issues element is always present, and it is empty when the item has no Issues
				// object, an empty list, or only issues that already have an ID.
				builder.append("<Issues>");
				
				Issues issues = item.getIssues();
				if(issues != null){
					List<Issue> issueList = issues.getIssues();
					if(issueList != null && issueList.size() > 0){
						for(Issue issue: issueList){
							// skip issues that already have an ID
							if(issue.getIssueId() > 0) continue;
							
							builder.append("<Issue>");
							// String.valueOf turns a null description into the literal text "null"
							// before encoding, so a null never reaches htmlEncode.
							builder.append(MessageFormat.format("<IssueDesc>{0}</IssueDesc>", TextUtils.htmlEncode(String.valueOf(issue.getIssueDesc()))));
							builder.append(MessageFormat.format("<IssueTypeId>{0}</IssueTypeId>", String.valueOf(issue.getIssueTypeId())));
							builder.append(MessageFormat.format("<SeverityLevelID>{0}</SeverityLevelID>", String.valueOf(issue.getSeverityLevelID())));
							builder.append(MessageFormat.format("<DeadLine>{0}</DeadLine>", issue.getDeadLine()));
							
							Accessories accessories = issue.getAccessories();
							// If an issue has no Accessories object, its PicFiles element is left
							// out completely instead of being written empty.
							if(accessories != null){
								builder.append("<PicFiles>");
								CommonHelper.appendAccessoryData(builder, accessories.getAccessoryList());
								builder.append("</PicFiles>");
							}
							
							builder.append("</Issue>");
						}
					}
				}
				
				builder.append("</Issues>");
			}
			
			builder.append("</Item>");
		}
		builder.append("</Items>");
		
		builder.append("</BillInfo>");
		builder.append("</BillInfos>");
		
		return builder.toString();
	}
	
	/**
	 * 生成查验单Xml
	 * 
	 * @return String查验单Xml字符串
	 */
	public static String createUndertakeCheckListXml(UndertakeCheck undertakeCheck, List<UndertakeCheckItem> itemList){
		// Produces exactly the same XML as createLocalUndertakeCheckListXml, including the recheck
		// status choice, the Issues block for conclusion 2 and the skipping of issues that already
		// have an ID.
		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version='1.0' encoding='utf-8'?>");
		builder.append("<BillInfos>");
		
		builder.append("<BillInfo>");
		builder.append(MessageFormat.format("<ID>{0}</ID>", String.valueOf(undertakeCheck.getID())));
		builder.append(MessageFormat.format("<CheckPlanID>{0}</CheckPlanID>", String.valueOf(undertakeCheck.getCheckPlanID())));
		builder.append(MessageFormat.format("<IsRecheck>{0}</IsRecheck>", undertakeCheck.isIsReCheck()));
		builder.append(MessageFormat.format("<OrgID>{0}</OrgID>", String.valueOf(undertakeCheck.getOrgID())));
		builder.append(MessageFormat.format("<BuildID>{0}</BuildID>", String.valueOf(undertakeCheck.getBuildID())));
		builder.append(MessageFormat.format("<HouseID>{0}</HouseID>", String.valueOf(undertakeCheck.getHouseID())));
		builder.append(MessageFormat.format("<DeviceID>{0}</DeviceID>", String.valueOf(undertakeCheck.getDeviceID())));
		builder.append(MessageFormat.format("<CheckDate>{0}</CheckDate>", String.valueOf(undertakeCheck.getCheckDate())));
		builder.append(MessageFormat.format("<RectifyBillID>{0}</RectifyBillID>", String.valueOf(undertakeCheck.getRectifyBillID())));
		builder.append(MessageFormat.format("<RecheckBillID>{0}</RecheckBillID>", String.valueOf(undertakeCheck.getRecheckBillID())));
		
		builder.append("<PicFiles>");
		CommonHelper.appendAccessoryData(builder, undertakeCheck.getAcList());
		builder.append("</PicFiles>");
		
		// 构造查验项
		builder.append("<Items>");
		for(UndertakeCheckItem item: itemList){
			builder.append("<Item>");
			builder.append(MessageFormat.format("<DetailID>{0}</DetailID>", String.valueOf(item.getDetailID())));
			builder.append(MessageFormat.format("<CheckItemID>{0}</CheckItemID>", String.valueOf(item.getCheckItemID())));
			builder.append(MessageFormat.format("<CheckStdID>{0}</CheckStdID>", String.valueOf(item.getCheckStdID())));
			
			int conclusionID = 0;
			if(undertakeCheck.isIsReCheck()){
				builder.append(MessageFormat.format("<CheckStatusID>{0}</CheckStatusID>", String.valueOf(item.getReConclusionID())));
				conclusionID = item.getReConclusionID();
			}else{
				builder.append(MessageFormat.format("<CheckStatusID>{0}</CheckStatusID>", String.valueOf(item.getConclusionID())));
				conclusionID = item.getConclusionID();
			}
			
			// 添加不合格原因
			builder.append(MessageFormat.format("<Description>{0}</Description>", TextUtils.isEmpty(item.getNotQualDes()) ? "" : TextUtils.htmlEncode(item.getNotQualDes())));
			
			builder.append(MessageFormat.format("<IssueTypeID>{0}</IssueTypeID>", item.getQuesClassify()));
			builder.append(MessageFormat.format("<SeverityLevelID>{0}</SeverityLevelID>", String.valueOf(item.getSeverityLevelID())));
			builder.append(MessageFormat.format("<DeadLine>{0}</DeadLine>", item.getDeadLine()));
			
			builder.append(MessageFormat.format("<OriginDetailID>{0}</OriginDetailID>", String.valueOf(item.getOriginDetailID())));
			builder.append(MessageFormat.format("<RectifyDetailID>{0}</RectifyDetailID>", String.valueOf(item.getRectifyDetailID())));
			builder.append(MessageFormat.format("<ReCheckStatusID>{0}</ReCheckStatusID>", String.valueOf(item.getReConclusionID())));
			builder.append(MessageFormat.format("<ReCheckDate>{0}</ReCheckDate>", item.getReCheckDate()));
			
			// 处理单项附件
			builder.append("<PicFiles>");
			CommonHelper.appendAccessoryData(builder, item.getItemPhotos());
			builder.append("</PicFiles>");
			
			//	处理Issue
			if(conclusionID == 2){
				// Same rule as the local builder: the Issues element appears only for conclusion
				// 2, and issues with a positive ID are left out.
				builder.append("<Issues>");
				
				Issues issues = item.getIssues();
				if(issues != null){
					List<Issue> issueList = issues.getIssues();
					if(issueList != null && issueList.size() > 0){
						for(Issue issue: issueList){
							// skip issues that already have an ID
							if(issue.getIssueId() > 0) continue;
							
							builder.append("<Issue>");
							builder.append(MessageFormat.format("<IssueDesc>{0}</IssueDesc>", TextUtils.htmlEncode(String.valueOf(issue.getIssueDesc()))));
							builder.append(MessageFormat.format("<IssueTypeId>{0}</IssueTypeId>", String.valueOf(issue.getIssueTypeId())));
							builder.append(MessageFormat.format("<SeverityLevelID>{0}</SeverityLevelID>", String.valueOf(issue.getSeverityLevelID())));
							builder.append(MessageFormat.format("<DeadLine>{0}</DeadLine>", issue.getDeadLine()));
							
							Accessories accessories = issue.getAccessories();
							if(accessories != null){
								builder.append("<PicFiles>");
								CommonHelper.appendAccessoryData(builder, accessories.getAccessoryList());
								builder.append("</PicFiles>");
							}
							
							builder.append("</Issue>");
						}
					}
				}
				
				builder.append("</Issues>");
			}
		
			
			builder.append("</Item>");
		}
		
		builder.append("</Items>");
		
		builder.append("</BillInfo>");
		builder.append("</BillInfos>");
		
		return builder.toString();
	}
	
	/**
	 * 生成重新回复Xml
	 * 
	 * @return String重新回复Xml字符串
	 */
	public static String createRecheckIssueXml(RecheckIssue recheckIssue){
		
		// Builds a single Issue element under Data for a recheck reply, with the issue ID, the
		// last history ID, the new status, the description and the attachments.
		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version='1.0' encoding='utf-8'?>");
		
		builder.append("<Data>");
		builder.append("<Issue>");
		
		builder.append(MessageFormat.format("<ID>{0}</ID>", String.valueOf(recheckIssue.getID())));
		
		Historys historys = recheckIssue.getHistorys();
		// LastHistoryID is the ID of the last entry in the history list; for histories with IDs 5
		// and 9 it is 9.
		if(historys != null && historys.getList() != null && historys.getList().size() > 0){
			List<History> historyList = historys.getList();
			builder.append(MessageFormat.format("<LastHistoryID>{0}</LastHistoryID>", String.valueOf(historyList.get(historyList.size() - 1).getID())));
		}else{
			// If there is no history, the issue's own ID is written as LastHistoryID.
			builder.append(MessageFormat.format("<LastHistoryID>{0}</LastHistoryID>", String.valueOf(recheckIssue.getID())));
		}
		
		builder.append(MessageFormat.format("<StatusID>{0}</StatusID>", String.valueOf(recheckIssue.getRecheckStatusID())));
		// A null recheck description is written as the encoded text "null".
		builder.append(MessageFormat.format("<Desc>{0}</Desc>", TextUtils.htmlEncode(String.valueOf(recheckIssue.getRecheckDesc()))));
		
		builder.append("<PicFiles>");
		CommonHelper.appendAccessoryData(builder, recheckIssue.getRecheckAccList());
		builder.append("</PicFiles>");
		
		builder.append("</Issue>");
		builder.append("</Data>");
		
		return builder.toString();
	}
	
	/**
	 * 获取图片Base64编码
	 * 
	 * @param fileName 图片完整路径
	 * @return String
	 */
	public static String getBase64(String fileName){
		// Returns "" when the file does not exist or every attempt to encode it fails.
		File file = new File(fileName);
		
		String encodeBase64 = "";
		
		if(file.exists()){
			Bitmap bmp = null;
			try{
				// The full image is decoded only to read its size. If decoding returns null,
				// getWidth throws, and the generic fallback below takes over.
				bmp = BitmapFactory.decodeFile(fileName);
				
				// 原始图片width和height
				int oWidth = bmp.getWidth();
				int oHeight = bmp.getHeight();
			
				Bitmap thumbnailMap = null;
				// Caps the shorter side at 1200 while keeping the aspect ratio: a 3000x4000 photo
				// is requested as 1200x1600, a 4000x3000 photo as 1600x1200, and a square image
				// takes the height branch.
				if(oWidth < oHeight)
					if(oWidth > 1200)
						// 压缩图片 采用oHeight * 1200 / oWidth 目的为了在高度>width的时候宽度1200
						thumbnailMap = CommonHelper.getImageThumbnail(fileName, 1200, oHeight * 1200 / oWidth);
					else
						// 不进行压缩
						thumbnailMap = CommonHelper.getImageThumbnail(fileName, oWidth, oHeight);
				else
					if(oHeight > 1200)
						// 压缩图片 采用oWidth * 1200 / oHeight 目的为了在宽度>=高度的时候高度1200
						thumbnailMap = CommonHelper.getImageThumbnail(fileName, oWidth * 1200 / oHeight, 1200);
					else
						// 不进行压缩
						thumbnailMap = CommonHelper.getImageThumbnail(fileName, oWidth, oHeight);
				
				// The scaled bitmap is rotated by the angle that CommonHelper.readPictureDegree
				// reports for the file, and only then compressed.
				Bitmap rotatingBitmap = CommonHelper.rotaingImageView(CommonHelper.readPictureDegree(fileName), thumbnailMap);
				
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// JPEG quality 80. Base64.DEFAULT adds line breaks to the encoded text, so the
				// result is not one unbroken line.
				rotatingBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				byte[] buffer = out.toByteArray();
				out.close();
				encodeBase64 = Base64.encodeToString(buffer, Base64.DEFAULT);
			}catch(Exception e){
				// Any exception during the main path leads to a retry with a fixed 480x640
				// thumbnail request, without reading the original size again.
				try{
				Log.e("jeez", e.toString());
				Bitmap thumbnailMap= CommonHelper.getImageThumbnail(fileName, 480, 640);
				Bitmap rotatingBitmap = CommonHelper.rotaingImageView(CommonHelper.readPictureDegree(fileName), thumbnailMap);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				rotatingBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				byte[] buffer = out.toByteArray();
				out.close();
				encodeBase64 = Base64.encodeToString(buffer, Base64.DEFAULT);
				}catch(Exception ex){
					
				}
			}catch(OutOfMemoryError oome){
				// OutOfMemoryError is an Error, not an Exception, so it needs its own catch. It
				// triggers the same 480x640 retry, and a failure there leaves the result as "".
				try{
				Log.e("jeez", oome.toString());
				Bitmap thumbnailMap= CommonHelper.getImageThumbnail(fileName, 480, 640);
				Bitmap rotatingBitmap = CommonHelper.rotaingImageView(CommonHelper.readPictureDegree(fileName), thumbnailMap);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				rotatingBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				byte[] buffer = out.toByteArray();
				out.close();
				encodeBase64 = Base64.encodeToString(buffer, Base64.DEFAULT);
				}catch(Exception ex){
					
				}
			}
		}
		
		// Also returns "" when the file does not exist.
		return encodeBase64;
	}
	
	/**
	 * 获取头像base64编码
	 * 
	 * @param fileName 文件完整路径
	 * @return String
	 */
	public static String getHeadBase64(String fileName){
		// Same flow as getBase64, but for a smaller image: the shorter side is capped at 500, JPEG
		// quality is 50, and the fallback request is a fixed 500x500.
		File file = new File(fileName);
		String encodeBase64 = "";
		if(file.exists()){
			Bitmap bmp = null;
			try{
				bmp = BitmapFactory.decodeFile(fileName);
				
				// 原始图片width和height
				int oWidth = bmp.getWidth();
				int oHeight = bmp.getHeight();
				
				Bitmap thumbnailMap = null;
				// For example, 1000x2000 is requested as 500x1000 and 2000x1000 as 1000x500, while
				// an image whose shorter side is at most 500 keeps its size.
				if(oWidth < oHeight)
					if(oWidth > 500)
						// 压缩图片 采用oHeight * 500 / oWidth 目的为了在高度>width的时候宽度500
						thumbnailMap = CommonHelper.getImageThumbnail(fileName, 500, oHeight * 500 / oWidth);
					else
						// 不进行压缩
						thumbnailMap = CommonHelper.getImageThumbnail(fileName, oWidth, oHeight);
				else
					if(oHeight > 500)
						// 压缩图片 采用oWidth * 500 / oHeight 目的为了在宽度>=高度的时候高度500
						thumbnailMap = CommonHelper.getImageThumbnail(fileName, oWidth * 500 / oHeight, 500);
					else
						// 不进行压缩
						thumbnailMap = CommonHelper.getImageThumbnail(fileName, oWidth, oHeight);
						
				Bitmap rotatingBitmap = CommonHelper.rotaingImageView(CommonHelper.readPictureDegree(fileName), thumbnailMap);
				
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The lower quality of 50 keeps the encoded image smaller than the output of
				// getBase64.
				rotatingBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
				byte[] buffer = out.toByteArray();
				out.close();
				encodeBase64 = Base64.encodeToString(buffer, Base64.DEFAULT);
			}catch(Exception e){
				try{
				Log.e("jeez", e.toString());
				// The fallback runs on any exception from the main path, and also on
				// OutOfMemoryError below.
				Bitmap thumbnailMap= CommonHelper.getImageThumbnail(fileName, 500, 500);
				Bitmap rotatingBitmap = CommonHelper.rotaingImageView(CommonHelper.readPictureDegree(fileName), thumbnailMap);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				rotatingBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
				byte[] buffer = out.toByteArray();
				out.close();
				encodeBase64 = Base64.encodeToString(buffer, Base64.DEFAULT);
				}catch(Exception ex){
					
				}
			}catch(OutOfMemoryError oome){
				try{
				Log.e("jeez", oome.toString());
				Bitmap thumbnailMap= CommonHelper.getImageThumbnail(fileName, 500, 500);
				Bitmap rotatingBitmap = CommonHelper.rotaingImageView(CommonHelper.readPictureDegree(fileName), thumbnailMap);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				rotatingBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
				byte[] buffer = out.toByteArray();
				out.close();
				encodeBase64 = Base64.encodeToString(buffer, Base64.DEFAULT);
				}catch(Exception ex){
					
				}
			}
		}
		// The result is "" when the file is missing or both attempts fail.
		return encodeBase64;
	}
	
	/** 
	 * 反序列化会议室申请单
	 * 
	 * @param serialize
	 * @return MeetRoomRequests 会议室申请单集合
	 * @throws Exception
	 */
	public static MeetRoomRequests deMeetRoomRequestsSerialize(String serialize)
		throws Exception {
		// A new Persister is created on each call, so calls share no parser state.
		Serializer serializer = new Persister();
		MeetRoomRequests meetRoomRequests = null;
		try {
			// Passing false turns off strict mode, so XML elements and attributes with no matching
			// field in the bean are ignored instead of causing an error.
			meetRoomRequests = serializer.read(MeetRoomRequests.class, serialize, false);
			
			
		} catch (Exception ex) {
			Log.e("jeez", ex.getMessage());
			// The rethrown exception keeps only the message, so the original exception type and
			// stack trace are lost to the caller.
			throw new Exception(ex.getMessage());
		}		
		return meetRoomRequests;
	}
	
	/** 
	 * 反序列化车辆申请单
	 * 
	 * @param serialize
	 * @return VehicleRequests 车辆申请单
	 * @throws Exception
	 */
	public static VehicleRequests deVehicleRequestsSerialize(String serialize)
		throws Exception {
		Serializer serializer = new Persister();
		VehicleRequests vehicleRequests = null;
		try {
			// Non-strict read: extra XML content is ignored and only mapped fields are filled.
			vehicleRequests = serializer.read(VehicleRequests.class, serialize, false);
			
			
		} catch (Exception ex) {
			Log.e("jeez", "------------------------------------" + ex.getMessage());
			throw new Exception(ex.getMessage());
		}		
		return vehicleRequests;
	}
	
	/** 
	 * 反序列化车辆放行申请单
	 * 
	 * @param serialize
	 * @return CarLicenses 车辆放行申请单
	 * @throws Exception
	 */
	public static CarLicenses deCarLicensesSerialize(String serialize)
		throws Exception {
		Serializer serializer = new Persister();
		CarLicenses carLicenses = null;
		try {
			// Same non-strict parse as the other readers, this time into CarLicenses; any parse
			// error is logged and rethrown as a plain Exception.
			carLicenses = serializer.read(CarLicenses.class, serialize, false);
			
			
		} catch (Exception ex) {
			Log.e("jeez", ex.getMessage());
			throw new Exception(ex.getMessage());
		}		
		return carLicenses;
	}
}
