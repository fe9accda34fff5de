/*
 * Bridges the app and the native clock service: each method checks that UdkHelper holds a non-zero
 * handle, hands UdkService fresh 102400-byte buffers and one-element int arrays as out-parameters,
 * and turns a positive return into app objects. User lists, attendance records and pay periods
 * come back as JSON, which is decoded as UTF-8, trimmed of its zero padding and parsed by Gson
 * into entity lists. Reports come back as raw bytes that are written to attlog.csv. With no handle
 * most methods return null, 0 or an empty string. getAttLogRet, getPayTimeRet, setParam, GetReport
 * and GetReportPerson skip that check and pass the handle on as it is.
 */
package com.quanetia.ngclock.control;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanetia.coreservice.UdkHelper;
import com.quanetia.coreservice.UdkService;
import com.quanetia.ngclock.entity.AttLog;
import com.quanetia.ngclock.entity.EditMissPunch;
import com.quanetia.ngclock.entity.MissPunch;
import com.quanetia.ngclock.entity.PeriodTime;
import com.quanetia.ngclock.entity.User;
import com.quanetia.ngclock.entity.UserFingerInfo;
import com.quanetia.ngclock.entity.UserInfo;
import com.quanetia.ngclock.utils.ZKLog;
import com.quanetia.ngclock.utils.ZKTools;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UdkFactory {
	private static final String TAG = UdkFactory.class.getSimpleName();
	
	public static List<User> getUserList() {
		if (0 == UdkHelper.getHandle())
			return null;
		// The one-element array carries a length into the native call: the buffer size,
		// 100 * 1024 = 102400.
		int[] length = new int[1];
		byte[] userListJson = new byte[100 * 1024];
		length[0] = 100 * 1024;
		// ret stays 0 when the native call throws, so an exception ends in null just as a
		// non-positive code does.
		int ret = 0;
		Log.d("FirstName", "=275===");
		try {
			ret = UdkService.UdkGetUserNameAndUserId(UdkHelper.getHandle(),
					userListJson, length);
		} catch (Exception e) {

			Log.d("FirstName", "==36=" + e.toString());
			e.printStackTrace();
		}

		Log.d("FirstName", "===" + ret);
		if (ret > 0) {
			// The whole buffer is passed on, not just the length[0] bytes, and the parser's trim
			// strips the trailing zero bytes.
			return getParseUserList(userListJson);
		}
		return null;
	}
	
	public static List<User> getParseUserList(byte[] userListJson) {
		List<User> users = null;
		try {
			Gson gson = new Gson();
			Type userType = new TypeToken<ArrayList<User>>() {
			}.getType();
			ZKLog.e(TAG, "gsonParseSchedulePerson: before ");
			// String.trim drops every character at or below U+0020, including the NUL padding the
			// native call leaves after the JSON.
			String JsonUserList = new String(userListJson, "UTF-8").trim();
			Log.d("pinAndname", "==" + JsonUserList);
			users = gson.fromJson(JsonUserList.trim(), userType);
			// users is assigned before this line, so for an empty JSON array the get(0) here
			// throws, the catch swallows it and the empty list is still returned. For empty or
			// "null" text, users is null, the line throws and null is returned.
			Log.d("pinAndname", "=user=" + users.get(0).toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return users;
	}

	/**
	 * The decoder's backing array is cut to the decoded length.
	 */
	public static char[] getChars(byte[] bytes) {
		Charset cs = Charset.forName("UTF-8");
		ByteBuffer bb = ByteBuffer.allocate(bytes.length);
		bb.put(bytes);
		bb.flip();
		// Trailing zero bytes decode to '\0' characters and stay in the result, because this path
		// has no trim.
		CharBuffer cb = cs.decode(bb);
		return Arrays.copyOf(cb.array(), cb.limit());
	}

	public static UserInfo getUserInfo(String userId) {
		if (0 == UdkHelper.getHandle())
			return null;
		// A null userId throws here, after the handle check.
		Log.d("FirstName", "=userID==" + userId.toString());
		int[] permission = new int[1];
		permission[0] = 100 * 1024;
		byte[] FirstName = new byte[100 * 1024];
		byte[] LastName = new byte[100 * 1024];
		byte[] Password = new byte[100 * 1024];

		Log.d("FirstName", "=275===");
		// This call has no try/catch, so a native exception reaches the caller; loadUserInfo wraps
		// it, loadDeviceUsers does not.
		int ret = UdkService.UdkGetPersonalUserInfo(UdkHelper.getHandle(), userId,
					FirstName, LastName, permission, Password);
		if (ret > 0) {
			return getParseUserInfo(userId,FirstName, LastName, permission, Password);
		}
		return null;
	}

	/**
	 * The permission is read from permission[0]. That slot went into the native call holding
	 * 102400, so the permission is whatever the call left there.
	 */
	public static UserInfo getParseUserInfo(String userID,byte[] FirstName,
			byte[] LastName, int[] permission, byte[] Password) {
		UserInfo ubean = new UserInfo();
		String fName = "";
		String lName = "";
		int uPemission = 0;
		try {
			fName = new String(FirstName, "UTF-8").trim();
			lName = new String(LastName, "UTF-8").trim();
			uPemission = permission[0];
			String pw = new String(Password, "UTF-8").trim();
			
			// The setters run only after all three decodes succeed, so a decoding failure returns
			// an empty UserInfo rather than null.
			ubean.setUserID(userID);
			if (fName != null)
				ubean.setFirstName(fName);
			if (lName != null)
				ubean.setLastName(lName);
			if (pw != null)
				ubean.setPasswd(pw);
			ubean.setPemission(uPemission);
			Log.d("FirstName", "==userrID=" + userID);
			Log.d("FirstName", "==fName=" + fName);
			Log.d("FirstName", "==lName=" + lName);
			Log.d("FirstName", "==userP=" + uPemission);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ubean;
	}
	
	public static UserFingerInfo GetUserFingerInfo(String pin) {
		if (0 == UdkHelper.getHandle())
			return null;
		// Each of the four slots goes in holding 102400, and getParseUserFinger reads back
		// whatever the native call leaves in element 0.
		int[] FingerNum = new int[1];
		FingerNum[0] = 100 * 1024;
		int[] FingerID1 = new int[1];
		FingerID1[0] = 100 * 1024;
		int[] FingerID2 = new int[1];
		FingerID2[0] = 100 * 1024;
		int[] FingerID3 = new int[1];
		FingerID3[0] = 100 * 1024;

		int ret = UdkService.UdkGetUserFingerInfo(UdkHelper.getHandle(), pin,
				FingerNum, FingerID1, FingerID2, FingerID3);

		if (ret > 0) {
			return getParseUserFinger(FingerNum, FingerID1, FingerID2, FingerID3);
		}

		return null;
	}

	public static int getUserFace(String pin){
		if (0 == UdkHelper.getHandle())
			return 0;
		// The native code is returned unchanged, and with no handle the method also returns 0, so
		// 0 covers both cases.
		int faceCode = UdkService.UdkCheckPersonalFaceRegister(UdkHelper.getHandle(), pin);
		Log.d("mYfaceCode", faceCode + "");
		
		return faceCode;
	}
	
	public static UserFingerInfo getParseUserFinger(int[] FingerNum,
			int[] FingerID1, int[] FingerID2, int[] FingerID3) {

		UserFingerInfo uinfo = new UserFingerInfo();
		int fNum = FingerNum[0];
		int fID1 = FingerID1[0];
		int fID2 = FingerID2[0];
		int fID3 = FingerID3[0];
		Log.d("refreshData", "FingerNum==" + fNum);
		uinfo.setFingerNumber(fNum);
		uinfo.setFingerID1(fID1);
		Log.d("refreshData", "fID1==" + fID1);
		uinfo.setFingerID2(fID2);
		Log.d("refreshData", "fID2==" + fID2);
		uinfo.setFingerID3(fID3);
		return uinfo;
	}
	
	/**
	 * With no handle this returns 0, which UsersControl.setUserInfo shows as a failure.
	 */
	public static int setUserInfo(UserInfo userInfo) {
		if (0 == UdkHelper.getHandle())
			return 0;

		Log.d("FirstName", "=275===");

		int ret = UdkService.UdkSetPersonalUserInfo(UdkHelper.getHandle(),
				userInfo.getUserID(), userInfo.getFirstName(),
				userInfo.getLastName(), userInfo.getPemission(),
				userInfo.getPasswd());

		Log.d("FirstName", "=275==298=" + ret);

		// UsersControl keeps the connection only when this is exactly 1, and reports success for
		// any positive value.
		return ret;
	}
	
	public static List<AttLog> getAttLog(String date){
		if (0 == UdkHelper.getHandle())
			return null;
		
		byte[] AttRecord = new byte[100 * 1024];
		int[] length = new int[1];
		length[0] = 100 * 1024;

		int ret = 0;
		Log.d("getAttLog", "=275===" + date + UdkHelper.getHandle());
		try {
			ret = UdkService.UdkGetOneDayAttendance(UdkHelper.getHandle(), date,
					AttRecord, length);
		} catch (Exception e) {

			Log.d("AttLog", "===188====" + e.toString());
			e.printStackTrace();
		}

		Log.d("AttLog", "===196====" + ret);
		if (ret > 0) {
			// As in getUserList, the full buffer is parsed and trimmed rather than cut to
			// length[0].
			return getParseAttList(AttRecord);
		}
		return null;
	}
	
	public static int getAttLogRet(String date){
		
		// Makes the same call as getAttLog but without the handle check; it returns only the
		// native code and drops the fetched records.
		byte[] AttRecord = new byte[100 * 1024];
		int[] length = new int[1];
		length[0] = 100 * 1024;

		int ret = 0;
		Log.d("getAttLog", "=275===" + date + UdkHelper.getHandle());
		try {
			ret = UdkService.UdkGetOneDayAttendance(UdkHelper.getHandle(), date,
					AttRecord, length);
		} catch (Exception e) {

			Log.d("AttLog", "===188====" + e.toString());
			e.printStackTrace();
		}

		return ret;
	}
	
	// Parses the attendance JSON and appends AM/PM to each record's time
	public static List<AttLog> getParseAttList(byte[] AttRecord){
		// Any exception, including a malformed time in one record, makes the whole method return
		// null, even though records before it were already changed in place.
		List<AttLog> attLog = null;
		try {
			Gson gson = new Gson();
			ZKLog.e("attlogType", "gsonParseSchedulePerson: before ");
			String attListJson = new String(AttRecord, "UTF-8").trim();
			Log.d("attlogType", "==" + attListJson);
			Type attType = new TypeToken<ArrayList<AttLog>>() {
			}.getType();
			List<AttLog> attListLog = gson.fromJson(attListJson.trim(),
					attType);
			String hourString = "";
			attLog = new ArrayList<AttLog>();
			// If Gson yields null for empty text, this loop throws and the method returns null.
			for (AttLog log : attListLog) {

				// Expects time as "HH:mm", with the hour in characters 0-1 and the minutes from
				// index 3 on. "14:05" becomes "02:05 PM", "09:15" becomes "09:15 AM", "12:30"
				// becomes "12:30 PM" and "00:20" becomes "12:20 AM". A non-numeric hour throws and
				// the method returns null.
				hourString = log.getTime().substring(0, 2);
				int fHour = Integer.parseInt(hourString);
				// Everything after "HH:" is kept, so "14:05:30" becomes "02:05:30 PM". A time
				// shorter than three characters throws.
				String minutString = log.getTime().substring(3);
				if (fHour >= 12) {
					// Hour 12 is left as 12 and hours 13 to 23 drop by 12.
					if (fHour > 12) fHour -= 12;
					if (fHour < 10) {
						hourString = "0" + fHour;
					} else {
						hourString = "" + fHour;
					}
					log.setTime(hourString + ":" + minutString + " " + "PM");
				} else {
					log.setTime(log.getTime().replaceFirst("^00", "12") + " " + "AM");
				}
				attLog.add(log);
			}
			Log.d("attLog", "=attLog=" + attListLog);
			return attLog;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * With no handle this returns 0, a failure, the same as EditMissPunch.
	 */
	public static int AddMissPunch(MissPunch mp) {
		if (0 == UdkHelper.getHandle())
			return 0;
		// The native result is returned unchanged; only the no-handle case is turned into 0.
		return UdkService.UdkSupplementCard(UdkHelper.getHandle(),
				mp.getTime(), mp.getState(), mp.getPIN2());
	}
	
	public static int EditMissPunch(EditMissPunch emp) {
		if (0 == UdkHelper.getHandle())
			return 0;
		return UdkService.UdkModifyPersonalAttendance(UdkHelper.getHandle(),
				emp.getPIN2(), emp.getOriginalTime(), emp.getReplaceTime(),
				emp.getReplaceStatus());
	}
	
	public static String GetFirmwareVersion() {
		if (0 == UdkHelper.getHandle())
			return "";

		String version = "";
		byte[] buf = new byte[50];
		// -4 is the only code treated as failure. Otherwise the 50-byte buffer is decoded with
		// the default charset and trimmed of the trailing '\0' characters.
		int ret = UdkService.UdkGetFirmwareVersion(UdkHelper.getHandle(), buf);
		if (-4 != ret)
			version = new String(buf).trim();
		else {
			Log.d("nelson", "ret == -4");
		}

		return version;
	}
	
	public static String getParam(String key) {
		if (0 == UdkHelper.getHandle())
			return null;
		byte[] buf = new byte[100 * 1024];
		// The native return code is ignored, so a failed read yields whatever the buffer holds
		// after trimming; null is returned only when there is no handle.
		UdkService.UdkGetDeviceParam(UdkHelper.getHandle(), buf,
				100 * 1024, key);
		String param = new String(buf).trim();
		ZKLog.d(TAG, "getParam: " + param);
		return param;
	}
	
	public static boolean setParam(String param) {
		ZKLog.d(TAG, "setParam: " + param);
		// There is no handle check here; only a positive native code counts as success.
		if (UdkService.UdkSetDeviceParam(UdkHelper.getHandle(), param) > 0)
			return true;
		return false;
	}
	
	public static List<PeriodTime> getPayTime() {
		if (0 == UdkHelper.getHandle())
			return null;
		byte[] startTime = new byte[100 * 1024];
		int[] length = new int[1];
		length[0] = 100 * 1024;
		Log.d("reportlog", "==263==" + UdkHelper.getHandle());
		// The three zero arguments go to the native call as they are, and the period JSON comes
		// back in startTime for getParsePeriodList.
		int ret = UdkService.UdkSetPayPeriod(UdkHelper.getHandle(), 0, 0, 0,
				startTime, length);
		Log.d("reportlog", "==ret==" + ret);
		if (ret > 0) {
			return getParsePeriodList(startTime);
		}
		return null;
	
	}
	
	public static int getPayTimeRet(){
		byte[] startTime = new byte[100 * 1024];
		int[] length = new int[1];
		length[0] = 100 * 1024;
		Log.d("reportlog", "==263==" + UdkHelper.getHandle());
		int ret = UdkService.UdkSetPayPeriod(UdkHelper.getHandle(), 0, 0, 0,
				startTime, length);
		Log.d("reportlog", "==ret==" + ret);
		
		return ret;
		
	}
	
	public static List<PeriodTime> getParsePeriodList(byte[] startTime){
		List<PeriodTime> pList = null;
		try {
			String JsonPlist = new String(startTime, "UTF-8").trim();
			Gson gson = new Gson();
			Type pType = new TypeToken<ArrayList<PeriodTime>>() {
			}.getType();
			// Returns null when decoding or parsing fails, and also when the trimmed text is
			// empty.
			pList = gson.fromJson(JsonPlist.trim(), pType);
			Log.d("reportlog===", "===" + pList);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return pList;
	}
	
	public static int GetReport(String path, String start, String end) {
		byte[] reportData = new byte[100 * 1024];
		int[] Length = new int[1];
		Length[0] = 100 * 1024;
		Log.d("reportdownload", "==start==" + start + "===end=" + end);
		// On a positive return the Length[0] bytes the clock filled are written out by
		// saveReport. ret is returned either way.
		int ret = UdkService.UdkGetAttendance(UdkHelper.getHandle(), "attlog.csv", start,
				end, reportData, Length);
		Log.d("reportdownload", "==271==" + ret + "==reportdownload="
				+ 100 * 1024);
		if (ret > 0) {
			// If the call leaves Length[0] above 102400, copyOf pads the copy with zero bytes. A
			// negative Length[0] throws.
			saveReport(Arrays.copyOf(reportData, Length[0]));
			Log.d("reportdownload", "==273==" + ret);

		}
		return ret;
	
	}
	
	public static int GetReportPerson(String path, String start, String end,String pin) {
		// Expects compact "YYYYMMDD" text and turns it into "YYYY/MM/DD" before the call; input
		// shorter than eight characters throws StringIndexOutOfBoundsException. GetReport passes
		// its dates unchanged.
		start = start.substring(0,4)+"/"+start.substring(4,6)+"/"+start.substring(6,8);
		end = end.substring(0,4)+"/"+end.substring(4,6)+"/"+end.substring(6,8);
		byte[] reportData = new byte[100 * 1024];
		int[] Length = new int[1];
		Length[0] = 100 * 1024;
		Log.d("reportdownload", "==start==" + start + "===end=" + end);
		int ret = UdkService.UdkGetPersonalAttendance(UdkHelper.getHandle(), "attlog.csv", start,
				end, pin, reportData, Length);
		Log.d("reportdownload", "==271==" + ret + "==reportdownload="
				+ 100 * 1024);
		if (ret > 0) {
			saveReport(Arrays.copyOf(reportData, Length[0]));
			Log.d("reportdownload", "==273==" + ret);

		}
		return ret;
	
	}
	/**
	 * Callers pass the report bytes the clock filled, which go to attlog.csv in the Excel
	 * directory.
	 */
	public static void saveReport(byte[] reportData){
		// An empty array writes nothing.
		if (reportData.length > 0) {
			ZKTools.byte2File(reportData, ZKTools.getFileExcelDir(),
					"/attlog.csv");
		}
	}
	
	public static int deleteUser(String pin){
		if (0 == UdkHelper.getHandle())
			return 0;
		
		// A null or empty pin returns 0 without calling the clock.
		if (!TextUtils.isEmpty(pin)) {
			return UdkService.UdkDeleteUser(UdkHelper.getHandle(), pin);
		}
		return 0;
	}
}
