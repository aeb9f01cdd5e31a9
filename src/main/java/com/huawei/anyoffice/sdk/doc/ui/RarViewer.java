/*
 * Shows the entries of a RAR or ZIP archive as a folder tree in a ListView and opens a picked
 * entry read-only through SecReader; the end of the intent's MIME type picks the reader. InitTask
 * reads the whole entry list into data off the UI thread, in pages of up to 100, and onPostExecute
 * builds the root view. Folder clicks push onto historyPath, and toNextCatalogue refills
 * curDataList with the direct children of curPathString. Opening a file extracts its bytes into
 * bytestream and writes them to a single sandbox temp file, which the next open replaces and
 * onDestroy removes. The password dialogs store the typed password in rarCurrentPassword or
 * zipCurrentPassword and then retry the list read or the extraction.
 */
package com.huawei.anyoffice.sdk.doc.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.anyoffice.sdk.doc.SecReader;
import com.huawei.anyoffice.sdk.doc.util.CompressObject;
import com.huawei.anyoffice.sdk.doc.util.RarUtil;
import com.huawei.anyoffice.sdk.doc.util.ZipUtil;
import com.huawei.anyoffice.sdk.exception.NoRMSAppFoundException;
import com.huawei.anyoffice.sdk.exception.NoRecommendedAppException;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.sandbox.FileSecurity;
import com.huawei.anyoffice.sdk.ui.AlertDialog;
import com.huawei.anyoffice.sdk.ui.CustomAlertDialog;
import com.huawei.anyoffice.sdk.ui.SDKBaseActivity;
import com.huawei.anyoffice.sdk.ui.SDKStrings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class RarViewer extends SDKBaseActivity implements AdapterView.OnItemClickListener{

	
	private static final String LOGTAG = "RarViewer";
	ListView view;
	/**
	 * view, adapter and rootLayout are built in onCreate; adapter is replaced by a new MyAdapter
	 * each time the shown folder changes.
	 */
	MyAdapter adapter;
	LinearLayout rootLayout;
	/**
	 * Set to this activity in onCreate and used to build the password dialog.
	 */
	Context context;
	/**数据列表**/
	List<CompressObject> data = new ArrayList<CompressObject>();
	
	/**临时数据列表**/
	List<CompressObject> tempData = new ArrayList<CompressObject>();
	
	/**当前显示的数据**/
	List<CompressObject> curDataList;
	
	/**当前正在显示的目录路径**/
	String curPathString;
	
	/**压缩文件路径**/
	String filePath;
	/**压缩文件类型**/
	String fileType;
	
	/**
	 * An empty string means no password is stored. openFile treats empty as the cue to prompt, and
	 * the dialog sets these on OK and resets both to empty after an empty or wrong password.
	 */
	String rarCurrentPassword = "";
	String zipCurrentPassword = "";
	/**
	 * Set by InitTask.doInBackground on the background thread from whether the RAR list itself is
	 * locked; no ZIP path sets it. It selects the locked folder icon, makes onPostExecute ask for
	 * the list password and lets Cancel close the viewer.
	 */
	boolean rarneedPasswordTmp = false;
	
	/**目录历史记录栈**/
	Stack<String> historyPath = new Stack<String>();
	
	/**解压缩文件路径**/
	String openFileString = null;
	
	/**
	 * Holds the last extracted entry bytes. saveDataToTempFile reads them from this field instead
	 * of an argument, so the field must be set before that call.
	 */
	byte[] bytestream=null ;
	
	/**Called when the activity is first created. **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        rootLayout = new LinearLayout(this);
		rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));  //white
        
        view = new ListView(this);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(view);
        
        view.setOnItemClickListener(this);
         
        this.setContentView(rootLayout);

        // The intent must carry a data URI, or getPath is called on null; the type string must
        // also be present, since its ending ("rar" or "zip") is tested by every method below.
        filePath = getIntent().getData().getPath();
        fileType = getIntent().getType();
        new InitTask().execute();
    }  
    
    /**
     * Appends the RAR entry list to data in pages, passing the stored password and the index to
     * start from. A page of 100 or more means more may follow, so it asks again from data.size():
     * for 250 entries it reads 100, 100 and 50, then stops. Later offsets come from data.size(),
     * so data must be empty on entry or pages would be skipped.
     */
    void readFileForeach(){
		
		ArrayList<CompressObject> tmpData;
		int startPos = 0;
		tmpData = RarUtil.getInstance().getFileList(filePath, rarCurrentPassword, startPos);
		if(tmpData == null){
			Log.e(LOGTAG, "TmpData get from JNI is null.");
			return;
		}
		if(data == null){
			return;
		}
		data.addAll(tmpData);
		if(data.size() > 0){
			startPos = data.size();
			while(tmpData.size() >= 100){
				tmpData = RarUtil.getInstance().getFileList(filePath, rarCurrentPassword, startPos);
				data.addAll(tmpData);
				startPos = data.size();
			}
		}
	}
    
    /**
     * Turns the flat entry list into one toNextCatalogue can browse: strips a leading "/" from
     * each name and adds a "/"-ended folder entry for every ancestor folder the archive does not
     * list itself. It returns at once if data is empty or its first name is null.
     */
    void processFileList(){
		if (data.size() <= 0) {
			return;
		}
		if(data.get(0) == null || data.get(0).getFileName() == null){
			return;
		}
		/**修改以"/"开头的目录名**/
		for(int i = 0; i < data.size(); i++){
			String name = data.get(i).getFileName();
			if(name != null && name.indexOf("/") == 0){

				data.get(i).setFileName(name.substring(1, name.length()));
				
			}
			if(data.get(i).getFileName() != null && data.get(i).getFileName().endsWith("/")){
				tempData.add(data.get(i));
			}
		}
			          			
		/**创建没有的目录**/
		int firstPos = data.get(0).getFileName().indexOf("/");//目录中首次出现“/”的位置

		// The first entry's folder is only seeded when the first entry has a "/" before its end;
		// the loop below still builds the folders of every other entry.
		if(firstPos != -1 && firstPos!=data.get(0).getFileName().length()-1 ){
	
		// For a first name such as "a/b.txt", firstPos is 1 and "a/" is inserted at index 0; names
		// like "a/" (slash at the end) or "x.txt" (no slash) seed nothing.
		CompressObject obj = new CompressObject();
		obj.setFileName(data.get(0).getFileName().substring(0,data.get(0).getFileName().indexOf("/")+1));
		Log.i("RarViewer", "obj.getFileName="+obj.getFileName());
		data.add(0, obj);
		tempData.add(obj);
		}
		 	// Each name with a "/" before its last character yields one folder per ancestor:
		 	// "a/b/c.txt" splits into a, b, c.txt and gives "a/" for j = 0 and "a/b/" for j = 1.
		 	// Entries added to data inside this loop end in "/", so the iterations that reach them
		 	// skip them.
		 	for(int i = 0; i < data.size(); i++){
		 		int pos = data.get(i).getFileName().lastIndexOf("/");
				if(pos == -1 || pos==data.get(i).getFileName().length()-1 ){
					continue;
				}

				String[] strs= data.get(i).getFileName().split("/");
				
				for(int j = 0; j < strs.length-1; j++){
					
					String dirString = "";
					dirString += strs[0] + "/";
					
					for(int k = 1; k <= j; k++){
						dirString += strs[k] + "/";
					}
					boolean flag = false;
					CompressObject tmpObj = new CompressObject();
					tmpObj.setFileName(dirString);
					// tempData holds the archive's own folder entries and the folders built here,
					// so no folder is added twice.
					for(int k = 0; k < tempData.size(); k++){
						if(tmpObj.getFileName().equals(tempData.get(k).getFileName())){
							flag = true;
							break;
						}
						
					}
					
					if(flag==false){
						data.add(tmpObj);
						tempData.add(tmpObj);
						Log.i(LOGTAG, "create folder:" + tmpObj.getFileName());
					}					
				}

			}
		 
    }
    
    /**
     * Row 0 is always the navigation row: "." at the root, where a click does nothing, or ".." in
     * a subfolder, which pops historyPath and shows the folder now on top. Any other row ending in
     * "/" is entered; every remaining row is a file to open.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		if(position == 0){
			if(curDataList.get(0).getFileName().equals(".")){
				return;
			}else{
				historyPath.pop();
				curPathString = historyPath.lastElement();
				// curDataList is the list the current adapter holds, so it is cleared and refilled
				// in place before toNextCatalogue sets a new adapter.
				curDataList.clear();
				// The bottom of historyPath is the root "" pushed by onPostExecute, so a size of 1
				// means the root is shown again and row 0 becomes "." instead of "..".
				if(historyPath.size() == 1){
					CompressObject obj = new CompressObject();
					obj.setFileName(".");
					curDataList.add(obj);
				}else{
					CompressObject obj = new CompressObject();
					obj.setFileName("..");
					curDataList.add(obj);
				}		
				toNextCatalogue();
			}
		}else if(curDataList.get(position).getFileName().endsWith("/")){
			historyPath.push(curDataList.get(position).getFileName());
			curPathString = curDataList.get(position).getFileName();
			curDataList.clear();
			CompressObject obj = new CompressObject();
			obj.setFileName("..");
			curDataList.add(obj);
			toNextCatalogue();
			
		}else{
			// size stays 0 when the type ends in neither "rar" nor "zip", so the entry goes to
			// openFile, which then does nothing.
			int size = 0;
			Log.i("IMPPPPP", filePath +" "+curDataList.get(position).getFileName().replaceAll("/", "\\$"));
			if(fileType.endsWith("rar")){
				size = RarUtil.getInstance().getSize(filePath, null, (curDataList.get(position).getFileName()));
			}else if (fileType.endsWith("zip")){
				size = ZipUtil.getInstance().getSize(filePath, null, curDataList.get(position).getFileName(), (curDataList.get(position).getIndex()));
			}

			// 20971520 is 20 × 1024 × 1024 bytes; entries of that size or more are not extracted,
			// and the dialog only tells the user so.
			if (size < 20971520) {
				Log.i(LOGTAG, "size:"+size);
				openFile(position);
			} else {
				final CustomAlertDialog dialog = new CustomAlertDialog(this, this);
				dialog.setMessage(SDKStrings.getInstance().get_anyoffice_sdk_raropen());
				dialog.setPositiveButton(SDKStrings.getInstance().get_anyoffie_dialog_nomal_ok(), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
					}
				});
				dialog.show();
			}
		}
	}
    
	/**
	 * Adds the direct children of curPathString to curDataList, after the navigation row already
	 * in it. A name counts when it equals the prefix plus its last segment, or that plus "/":
	 * under "a/", "a/b.txt" and "a/c/" match, while "a/c/d.txt" gives "a/d.txt" and is skipped.
	 */
	private void toNextCatalogue(){		
		for(int i = 0; i < data.size(); i++){
			if(data.get(i).getFileName().startsWith(curPathString) && !data.get(i).getFileName().equals(curPathString)){
				String str = data.get(i).getFileName();
				String oTemp = curPathString + getFileName(str);
				if(str.equals(oTemp) ||str.equals(oTemp + "/")){
					curDataList.add(data.get(i));
				}
				
			}
		}	
		adapter = new MyAdapter(RarViewer.this, curDataList);	
		view.setAdapter(adapter);
	}
	
	/**
	 * Extracts the entry at position with the reader for the archive type and passes it on through
	 * bytestream to saveDataToTempFile. Unencrypted entries are read with no password. Encrypted
	 * ones use the stored password; if none is stored, or extraction returns null, the password
	 * dialog opens for this row instead.
	 */
	private void openFile(int position){

		Log.i(LOGTAG, "openFile start");
		if (fileType.endsWith("rar")) {
			if (curDataList.get(position).isEncrypt() == false) {
				bytestream = RarUtil.getInstance().extrace(filePath, null, curDataList.get(position).getFileName());
				saveDataToTempFile(position);
				
			}else{
				Log.i(LOGTAG, "openRARFile is Encrypt");
				if ("".equals(rarCurrentPassword)) {
					Log.i(LOGTAG, "openRARFile is Encrypt  need input psw.");
					// The dialog does not block, so bytestream is cleared here; the entry itself is
					// extracted in the dialog's OK handler.
					bytestream = null;
					showDialogsWhileEncrypt(position , SDKStrings.getInstance().get_anyoffice_compress_password());
					if(bytestream==null){
						return;
					}
					saveDataToTempFile(position);
					
				}else{
					bytestream = RarUtil.getInstance().extrace(filePath, rarCurrentPassword, curDataList.get(position).getFileName());
					if(bytestream!=null){
						saveDataToTempFile(position);
					}else{
						showDialogsWhileEncrypt(position, SDKStrings.getInstance().get_anyoffice_compress_passworderror());
					}
					
					
				}
			}
		}else if (fileType.endsWith("zip")) {
		
			if (curDataList.get(position).isEncrypt() == false) {
				bytestream = ZipUtil.getInstance().extrace(filePath, null, curDataList.get(position).getFileName(),curDataList.get(position).getIndex() );
				saveDataToTempFile(position);
				
			}else{
				Log.i(LOGTAG, "openZIPFile is Encrypt");
				if ("".equals(zipCurrentPassword)) {
					Log.i(LOGTAG, "openZIPFile is Encrypt need input psw.");
					showDialogsWhileEncrypt(position,SDKStrings.getInstance().get_anyoffice_compress_password());
					
				}else{
					bytestream = ZipUtil.getInstance().extrace(filePath, zipCurrentPassword, curDataList.get(position).getFileName(),curDataList.get(position).getIndex() );
					if(bytestream!=null){
						saveDataToTempFile(position);
					}else{
						// A failed ZIP extraction with the stored password shows the plain
						// password prompt, where the RAR branch above shows the password-error
						// text.
						showDialogsWhileEncrypt(position,SDKStrings.getInstance().get_anyoffice_compress_password());
					}
					
				}
			}
		
			
		}

		
	}
	

	/**
	 * Asks for a password and retries. A null position asks for the RAR list password, from
	 * onPostExecute; a number asks for the entry at that row of curDataList. The dialog does not
	 * block, so all retrying happens in the OK handler, and each failure opens a fresh dialog with
	 * the error text and resets both stored passwords.
	 */
	private void showDialogsWhileEncrypt(final Integer position, String message) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		final EditText editTextPassWord = new EditText(context);
		editTextPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
		editTextPassWord.setBackground(null);
		builder.appendEditText(editTextPassWord);
		builder.setMessage(message);
		builder.setNegativeButton(
				SDKStrings.getInstance().get_anyoffie_dialog_nomal_cancel(), 
				new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel closes the viewer only when rarneedPasswordTmp is set and this activity
				// is on top; otherwise the handler itself does nothing.
				if(rarneedPasswordTmp)
				{
					if(SDKBaseActivity.getmTopActivity()  instanceof RarViewer )
					{
						RarViewer.this.finish();
					}
				}
			}
		});
		builder.setPositiveButton(
				SDKStrings.getInstance().get_anyoffie_dialog_nomal_ok(), 
				new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				String password = editTextPassWord.getText().toString();
				if ("".equals(password)) {
					Log.i(LOGTAG, "getfile or getfileList with psw:psw empty!");
					showDialogsWhileEncrypt(position,SDKStrings.getInstance().get_anyoffice_compress_passworderror());
					zipCurrentPassword ="";
					rarCurrentPassword ="";
				}else{

					if (fileType.endsWith("rar")) {
						rarCurrentPassword = password;
						// For the list, readFileForeach fills data on the UI thread and bytestream
						// is cleared so the checks below take the list path.
						if(position == null){
							Log.i(LOGTAG, "rar getfileList with psw");
							readFileForeach();
							bytestream = null;
						}else{
							Log.i(LOGTAG, "rar getfile with psw");
							bytestream = RarUtil.getInstance().extrace(filePath, password, curDataList.get(position).getFileName());
						}
					}else if (fileType.endsWith("zip")) {
						Log.i(LOGTAG, "zip getfile with psw");
						zipCurrentPassword = password;
						// position must be non-null here; onPostExecute passes null only when
						// rarneedPasswordTmp is set, and only RAR files set it.
						bytestream = ZipUtil.getInstance().extrace(filePath, password, curDataList.get(position).getFileName(),curDataList.get(position).getIndex());
					}
					// For an entry, failure means extraction returned null. For a locked list,
					// failure means no entries were read.
					if((bytestream==null&&position!=null) || (position==null&&data.size()<=0)){
						Log.i(LOGTAG, "getfile or getfileList with psw:psw error!");
						showDialogsWhileEncrypt(position,SDKStrings.getInstance().get_anyoffice_compress_passworderror());
						zipCurrentPassword = "";
						rarCurrentPassword ="";
					}else{
						// A non-null bytestream means a position was given, so position is
						// non-null when unboxed to saveDataToTempFile's int.
						if(bytestream!=null){
							Log.i(LOGTAG, "getfile success with psw.");
							saveDataToTempFile(position);	
						}else{
							
							if(data.size()>0){
								Log.i(LOGTAG, "getfileList success with psw.");
								// data is cleared and the task runs again with the stored password,
								// reading the list a second time into data.
								data.clear();
								// With the stored password, doInBackground now takes its
								// locked-list read path and onPostExecute builds the root view.
								new InitTask().execute();
							}
							
						}
					}
				}
				
			}
		});
		builder.show();
	}
	
	/**
	 * Keeps a single extracted file at a time: any previous one is removed before the new one is
	 * written. The entry path becomes one name, so "a/b.txt" is written as "$a$b.txt" in the tmp
	 * folder.
	 */
	private void saveDataToTempFile(int position){
		//删除之前打开未关闭的文件
		if(openFileString!=null){
			FileSecurity sFileSecurity = new FileSecurity();
			sFileSecurity.fsRemove(openFileString);
		}

		String path = "/mnt/sdcard/sandbox/AnyOfficeSDK/" + getPackageName() +  "/files/tmp/";
		FileSecurity sFileSecurity = new FileSecurity();
		sFileSecurity.fsCreateDir(path);
		openFileString = path + "$" + curDataList.get(position).getFileName().replaceAll("/", "\\$"); // 用$替换路径分隔符，避免不同目录下的同名文件冲突
		//写入文件
		writeBytesToFile(bytestream, openFileString);
		SecReader reader = new SecReader();
		// Failures to find an app to open the file are only logged; the written file stays until
		// the next open or onDestroy.
		try {
			reader.openDocWithSDK(this, openFileString, getPackageName(), "ReadOnly");
		} catch (NoRMSAppFoundException e) {
			Log.i(LOGTAG,"saveDataToTempFile "+e.getMessage());
		} catch (NoRecommendedAppException e) {
			Log.i(LOGTAG,"saveDataToTempFile "+e.getMessage());
		}
		
	}
	
	/**
	 * Returns the last "/"-separated segment. String.split drops trailing empty strings, so "a/c/"
	 * gives "c"; "/" splits into no parts and is returned unchanged.
	 */
	private String getFileName(String str){
		
		String[] strs= str.split("/");
		if (strs.length < 1) {
			return str;
		} else {
			return strs[strs.length-1];
		}
	
	}
	
	/**
	 * Writes the buffer through FileSecurity in mode "w". A failed open or write only ends the
	 * method early, so callers cannot tell whether the file was written.
	 */
	private void writeBytesToFile(byte[] filebuffer, String path){
		FileSecurity sFileSecurity = new FileSecurity();
		if (!sFileSecurity.fsOpenFile(path, "w")) {
			return;
		}
		if (!sFileSecurity.fsWriteFile(filebuffer)) {
			sFileSecurity.fsCloseFile();
			return;
		}
		sFileSecurity.fsCloseFile();
	}
	
	//Activity被销毁时删除解密文件
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(openFileString!=null){
			FileSecurity sFileSecurity = new FileSecurity();
			sFileSecurity.fsRemove(openFileString);
		}
	}

    /**
     * Renders the rows of curDataList, building a new row view on every getView call instead of
     * reusing convertView.
     */
    class MyAdapter extends BaseAdapter{
    	
		private List<CompressObject> myAdapterList = new ArrayList<CompressObject>();  
		private LayoutInflater inflater;
		
		/**
		 * A non-empty list is kept by reference, so later changes to curDataList show through; a
		 * null or empty list leaves the adapter's own empty list in place.
		 */
		public MyAdapter(Context context, List<CompressObject> ls){   
			
		  if(ls != null && ls.size() > 0){
			myAdapterList = ls;
		  }
		  setInflater(LayoutInflater.from(context));
		}

		@Override
		public int getCount() {
			if(myAdapterList == null){
				return 0;
			}
			return myAdapterList.size();
		}

		@Override
		public Object getItem(int position) {
			return myAdapterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Loads an icon from the app assets under "drawable/"; a missing asset is logged and
		 * leaves the ImageView without an image.
		 */
		public void setImageViewPhoto(Context context, ImageView imagePhoto, String resId) {
	        InputStream bitmap;
	        try {
	            bitmap = context.getResources().getAssets().open("drawable/"+ resId);
	            imagePhoto.setImageBitmap(BitmapFactory.decodeStream(bitmap));
	        } catch (IOException e) {
	            Log.e("Utils", "setImageViewPhoto IOException");
	        }
	    }

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			CompressObject obj = myAdapterList.get(position);
			LinearLayout itemLayout = new LinearLayout(RarViewer.this);
			itemLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			itemLayout.setPadding(0, 8, 0, 8);
			ImageView imageView = new ImageView(RarViewer.this);
	    	imageView.setFocusable(false);
			final LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(61, 61);
			layoutparams.setMargins(10, 0, 15, 0);
			imageView.setLayoutParams(layoutparams);
			
			// Row 0 always gets the folder icon because it is the "." or ".." row. The locked
			// folder icon follows the list-level rarneedPasswordTmp, not the entry's own
			// isEncrypt.
			if(obj.getFileName().endsWith("/") || position == 0){
				if(rarneedPasswordTmp){//文件夹已加密
						setImageViewPhoto(RarViewer.this, imageView, "sdk_enc_file.png");
				}else{
						setImageViewPhoto(RarViewer.this, imageView, "sdk_file.png");
				}
			}else{
				if(obj.isEncrypt()){//文件已加密
					// Icons match by plain suffix, so "report.docx" does not end in "doc" and gets
					// the default icon.
					if(obj.getFileName().endsWith("txt")){
						setImageViewPhoto(RarViewer.this, imageView, "sdk_enc_txt.png");
					}else if(obj.getFileName().endsWith("doc")){
						setImageViewPhoto(RarViewer.this, imageView, "sdk_enc_word.png");
					}else if(obj.getFileName().endsWith("xls")){
						setImageViewPhoto(RarViewer.this, imageView, "sdk_enc_excel.png");
					}else if(obj.getFileName().endsWith("ppt")){
						setImageViewPhoto(RarViewer.this, imageView, "sdk_enc_ppt.png");
					}else{
						setImageViewPhoto(RarViewer.this, imageView, "sdk_enc_default.png");
					}
				}else{
					if(obj.getFileName().endsWith("txt")){
						setImageViewPhoto(RarViewer.this, imageView, "sdk_txt.png");
					}else if(obj.getFileName().endsWith("doc")){
						setImageViewPhoto(RarViewer.this, imageView, "sdk_word.png");
					}else if(obj.getFileName().endsWith("xls")){
						setImageViewPhoto(RarViewer.this, imageView, "sdk_excel.png");
					}else if(obj.getFileName().endsWith("ppt")){
						setImageViewPhoto(RarViewer.this, imageView, "sdk_ppt.png");
					}else{
						setImageViewPhoto(RarViewer.this, imageView, "sdk_default.png");
					}
				}
			}
			itemLayout.addView(imageView);
			
			TextView textView = new TextView(RarViewer.this);
			textView.setFocusable(false);
			// Only the last segment is shown, so the folder "a/b/" is labelled "b".
			textView.setText(getFileName(obj.getFileName()));
			Log.i(LOGTAG, "MyAdapterBean:" + textView.getText());
			textView.setTextSize(16);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setMaxLines(1);
			textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			AbsListView.LayoutParams layoutTxt = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
		 	textView.setLayoutParams(layoutTxt);
			itemLayout.addView(textView);
			itemLayout.setFocusable(false);
			
		    return itemLayout;
		}

		public LayoutInflater getInflater() {
			return inflater;
		}

		public void setInflater(LayoutInflater inflater) {
			this.inflater = inflater;
		}
    	
    }
    
    /**
     * Reads the entry list on a background thread and builds the root view in onPostExecute on the
     * UI thread. It runs from onCreate and again after a correct RAR list password, with data
     * cleared first.
     */
    class InitTask extends AsyncTask<Void, Integer, Boolean> {
    	
    	@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
    	protected Boolean doInBackground(Void... params) {
    		Log.i(LOGTAG, "filePath:"+filePath);

			// A RAR list is read with the stored password only when the archive needs one; if none
			// is stored the task ends at once and onPostExecute asks for it.
			if(fileType.endsWith("rar")){
				
				rarneedPasswordTmp = RarUtil.getInstance().isFileListNeedPassword(filePath);
				
				Log.i(LOGTAG, "rar getfileList need psw or not="+rarneedPasswordTmp);
				
				if (rarneedPasswordTmp && "".equals(rarCurrentPassword)) {
					Log.i(LOGTAG, "rar getfileList need psw and no psw");
					 return false;
				}else if(rarneedPasswordTmp && !"".equals(rarCurrentPassword)){
					Log.i(LOGTAG, "rar getfileList need psw and has psw");
					readFileForeach();
				}
				else{
					Log.i(LOGTAG, "rar getfileList no need psw");
					readFileForeach();
				}
	
			}else if(fileType.endsWith("zip")){
				// ZIP lists are always read without a password, in pages of 100 like
				// readFileForeach, but here a null page ends the task with false.
				Log.i(LOGTAG, "zip getfileList start");

				ArrayList<CompressObject> tmpData;
				int startPos = 0;
				tmpData = ZipUtil.getInstance().getFileList(filePath,null, startPos);
				if(tmpData == null){
					Log.e(LOGTAG, "TmpData get from JNI is null.");
					return false;
				}
				if(tmpData.size()>0){
					data.addAll(tmpData);
				}
				if(data.size() > 0){
					startPos = data.size();
					while(tmpData.size() >= 100){//还有压缩文件列表可读取
						tmpData = ZipUtil.getInstance().getFileList(filePath,null,startPos);
						if(tmpData == null){
							Log.e(LOGTAG, "While loop tmpData get from JNI is null.");
							return false;
						}
						data.addAll(tmpData);
						startPos = data.size();
					}
				}
				
				
            // Only this ZIP branch calls processFileList, so RAR names are shown as the reader
            // returns them, with no folder entries built.
            processFileList();
    		if(data.size() > 0){
				return true;
    		}
				
			}
				return false;

    	}

		
    	
		/**
		 * A locked RAR list with nothing read opens the list-password dialog; any other empty
		 * result shows a notice whose button closes the viewer. Otherwise the root view is built
		 * and "" is pushed as the bottom of historyPath. The logged result does not pick the
		 * branch.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			Log.i(LOGTAG, "onPostExecute:" + result);
			 
			if (rarneedPasswordTmp && data.size() <= 0) {
				Log.i(LOGTAG, "rar getfileList need psw and showDialog");
				showDialogsWhileEncrypt(null, SDKStrings.getInstance().get_anyoffice_compress_password());
				return;
			} else if (data.size() <= 0) {
				CustomAlertDialog dialog = new CustomAlertDialog(RarViewer.this.context, RarViewer.this);
				dialog.setMessage(SDKStrings.getInstance().get_anyoffice_doc_null_info());
				dialog.setSignalButton(SDKStrings.getInstance().get_anyoffice_common_confirm(), new DismissClickListener(dialog));
				dialog.show();
				return;
			}
			
			curDataList = new ArrayList<CompressObject>();			
			CompressObject obj = new CompressObject();    //增加一个根目录节点"."
			obj.setFileName(".");
			curDataList.add(obj);	
					
			// Root rows are names with no "/" (top-level files) or a single "/" at the end
			// (top-level folders): "x.txt" and "a/" are shown, "a/b.txt" and "a/b/" are not.
			for(int i = 0; i < data.size(); i++){
				Log.i(LOGTAG, "data:"+data.get(i).getFileName());
					if(!data.get(i).getFileName().contains("/")){
						curDataList.add(data.get(i));
						Log.i(LOGTAG, "curDataList1:"+data.get(i).getFileName());
					}
					else if(data.get(i).getFileName().indexOf("/")==data.get(i).getFileName().length()-1){
						curDataList.add(data.get(i));
						Log.i(LOGTAG, "curDataList2:"+data.get(i).getFileName());
					}
				}
			adapter = new MyAdapter(RarViewer.this, curDataList);
			curPathString = "";
			historyPath.push(curPathString);
		    view.setAdapter(adapter);
		
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
		
		}
		/**
		 * Dismisses the empty-archive notice and then closes the viewer.
		 */
		private class DismissClickListener implements android.view.View.OnClickListener {

			CustomAlertDialog dialog = null;
			public DismissClickListener(CustomAlertDialog dialog){
				this.dialog = dialog;
			}
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
					RarViewer.this.finish();
				}
			}
			
		}
    	
    	
    }
}
