/*
 * Manages the app's storage folder under the app-specific external files directory. It builds the
 * Aipro folder tree, lists media files in Aipro and its emer, parking and lapse subfolders as
 * download paths taken from FileSystemManager, and creates, copies, deletes and sizes files. The
 * instance is a holder singleton whose constructor runs init, and init reads the static context,
 * so setContext must be called before the first getInstance. Listing methods append to the
 * caller's list and return it, while searchAllFile fills the shared public picture and video lists
 * instead. Favorites come from the greenDAO Collect table in the database "db", which
 * getCollectFile and searchAllFile reload into static fields on each call.
 */
package com.renvevel.aiproforremote.function;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.manager.FileSystemManager;

import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUtils {

    /**
     * Absolute path of the app-specific external files directory, ending in a slash; every
     * relative path in this class is appended to it directly, e.g. "Aipro/emer/".
     */
    String SDPATH;

    /**
     * Lists shared with callers: searchAllFile appends to videoList and PictureList, and nothing
     * here clears them, so a second scan adds the same entries again. The other three lists are
     * only created in init here.
     */
    public ArrayList<String> videoList;
    public ArrayList<String> PictureList;
    public ArrayList<String> UrgentList;
    public ArrayList<String> CollectList;
    public ArrayList<String> GpsList;
    
    /**
     * Folders made by createDefaultDir, listed from the Aipro root down.
     */
    String[] defaultDirectory;

    /**
     * Captured once in init; externalIsExist returns this snapshot, so a later mount change is not
     * seen.
     */
    boolean mIsHaveExternalStorage;

    static final String TAG = "FileUtils";
    
    void Logd(String msg) {
        BaseApplication.Logd(TAG, msg);
    }

    /**
     * The JVM builds instance on the first access to this holder, which is the first getInstance
     * call, so mContext must already be set by then.
     */
    private static class FileUtilsProduce {
        public static FileUtils instance = new FileUtils();
    }

    /**
     * Static so that init can read it from the no-argument constructor.
     */
    private static Context mContext;

    /**
     * Overwritten by each getCollectFile or searchAllFile call; the helper is closed right after
     * loadAll, so collectList holds only the rows from the last load.
     */
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static CollectDao collectDao;
    private static SQLiteDatabase db;
    private static List<Collect> collectList;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static FileUtils getInstance() {
        return FileUtilsProduce.instance;
    }

    public FileUtils() {
        init();
    }

    public void init() {
        // The trailing slash lets callers append relative names with no separator of their own.
        SDPATH = mContext.getExternalFilesDir(null).getAbsolutePath() + "/";
        // Only MEDIA_MOUNTED counts as present; a read-only mount is treated as absent.
        mIsHaveExternalStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        defaultDirectory = new String[] {
            SDPATH + "Aipro/",
            SDPATH + "Aipro/cache/",
            SDPATH + "Aipro/update/",
            SDPATH + "Aipro/update2/",
            SDPATH + "Aipro/emer/"
        };
        

        videoList = new ArrayList<String>();
        PictureList = new ArrayList<String>();
        UrgentList = new ArrayList<String>();
        CollectList = new ArrayList<String>();
        GpsList = new ArrayList<String>();
    }

    /**
     * Sums, depth first, the lengths of the files under f whose names contain filter
     * case-insensitively. Each file is checked by getFileSize, and subfolders are entered whatever
     * their names, so only file names are filtered.
     */
    @SuppressWarnings("resource")
    public  long getFileSizesTraverse(File f, String filter) throws Exception{
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()){
                size = size + getFileSizesTraverse(flist[i], filter);
            }else{
                size = size + getFileSize(flist[i], filter);
            }
        }
        return size;
    }

    // 取得指定文件的大小并返回
    public  long getFileSize(File file, String filter) throws Exception{
        // The match is a case-insensitive substring test: filter "mp4" counts "CLIP.MP4" but gives
        // 0 for "CLIP.JPG". A missing file and a non-matching name both return 0 and log the same
        // message.
        long size = 0;
        String lowerFilter = filter.toLowerCase();
        if(file.exists() && file.getName().toLowerCase().contains(lowerFilter)){
            size = file.length();
        }else{
            Log.e("获取文件大小","文件不存在!");
        }
        return size;
    }

    public  String getSDPATH() {
        return SDPATH;
    }

    public boolean externalIsExist() {
        return mIsHaveExternalStorage;
    }

    /**
     * fileName is relative to SDPATH and its folder must already exist. createNewFile leaves an
     * existing file as it is, and its false result is ignored, so the same File comes back.
     */
    public File creatSDFile(String fileName) throws IOException {
        File file = new File(SDPATH + fileName);
        file.createNewFile();
        return file;
    }

    /**
     * mkdirs also creates missing parent folders; an existing folder is returned unchanged.
     */
    public File creatSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Returns true when nothing is at the path, so "already gone" counts as success; otherwise it
     * returns File.delete's result, which is false for a non-empty folder.
     */
    public boolean deleteFile(String filePath) {
        File dir = new File(filePath);
        if (!dir.exists()) {
            return true;
        } else {
            return dir.delete();
        }
    }

    /**
     * Behaves exactly like deleteFile.
     */
    public boolean deleteFileByLocation(String location) {
        File dir = new File(location);
        if (!dir.exists()) {
            return true;
        } else {
            return dir.delete();
        }
    }

    /**
     * Returns true whether or not the file exists; the only difference is the log line when it is
     * present.
     */
    public boolean shareFileByLocation(String location) {
        File dir = new File(location);
        if (!dir.exists()) {
            return true;
        } else {
            Logd("File is exist");
            return true;
        }
    }

    /**
     * Children are deleted before their folder because File.delete fails on a non-empty folder.
     * Delete results are ignored, and a path that is neither file nor folder is left alone.
     */
    public  void RecursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                RecursionDeleteFile(f);
            }
            file.delete();
        }
    }
    
    /**
     * Folders that already exist are skipped, so repeat calls change nothing.
     */
    public void createDefaultDir() {
        for (String dirPath : defaultDirectory) {
            File dir = new File(dirPath);
            if(!dir.exists() ) {
                dir.mkdirs();
            }
        }
    }

    /**
     * Creates Aipro/android_update.txt only once and writes a first timestamped "hello" entry. The
     * Aipro folder must exist (see createDefaultDir), otherwise createNewFile throws and the
     * exception is dropped.
     */
    public void createDefaultFile() {
        File file = new File(SDPATH + "Aipro/android_update.txt");
        try {
            if (!file.exists( ) ) {
                file.createNewFile( ) ;
                print("hello", SDPATH + "Aipro/android_update.txt");
            }
        }catch(Exception e){

        }
    }

    /**
     * Appends one entry to filenameTemp because FileWriter is opened in append mode: content
     * "hello" becomes the date and time, then "[]hello". The "\n" plus newLine leaves a blank line
     * after each entry.
     */
    public void print(String content, String filenameTemp){

        FileWriter fw          = null;
        BufferedWriter bw = null;

        try {

            // hh is the 12-hour clock, and the pattern has no AM/PM marker.
            SimpleDateFormat tempDate = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
            String datetime = tempDate.format(new java.util.Date()).toString();

            fw = new FileWriter(filenameTemp, true);
            bw = new BufferedWriter(fw);

            String myreadline = datetime + "[]" + content;

            bw.write( myreadline + "\n");
            bw.newLine();

            //使用缓存区，要记得flush
            bw.flush();

            //记得关闭资源
            bw.close();
            fw.close();

        }catch(IOException e) {
            // The writers are closed here too, since the closes inside the try are skipped once an
            // exception is thrown.
            e.printStackTrace();
            try {
                if (bw != null) {
                    bw.close( ) ;
                }
                if (fw != null) {
                    fw.close( ) ;
                }
            }catch(IOException e2){}
        }
    }


    public boolean isFilePathExist(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Copies input to SDPATH + path + fileName in 4 KiB chunks after creating the folder and the
     * file. path needs a trailing slash because it is joined directly to fileName. The input
     * stream is left open for the caller. On an exception the trace is printed and the File is
     * still returned, or null if creating the file failed.
     */
    @SuppressWarnings("resource")
    public File write2SDFromInput(String path, String fileName, InputStream input){
        File file = null;
        OutputStream output = null;
        try{
            creatSDDir(path);
            file = creatSDFile(path + fileName);
            output = new FileOutputStream(file);
            byte buffer [] = new byte[4 * 1024];
            int len;
            while((len = input.read(buffer)) != -1){
                output.write(buffer, 0, len);
            }
            output.flush();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            try{

                output.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Lists files directly inside Aipro whose upper-cased name contains filter after its first
     * character, so filter must be upper case: ".MP4" matches "A.mp4" (index 1) but not a name
     * that starts with it. Each match becomes a map whose "fileName" key holds the download
     * directory plus the name. Returns null if Aipro had to be created, and listData unchanged if
     * storage is not mounted.
     */
    public List<Map<String, Object>> getLocalFile(List<Map<String, Object>> listData, String filter) {
        FileUtils myFileUtils = FileUtils.getInstance( );
        //得到文件夹
        if(myFileUtils.externalIsExist( ) ) {
            File dir = new File(myFileUtils.getSDPATH( ) + "Aipro/");
            if(!dir.exists( ) ) {
                dir.mkdirs( ) ;
                return null;
            }
            File[] myFile = dir.listFiles();
            for(int i = 0; i < myFile.length; i++){
                if(myFile[i].getName().toUpperCase().indexOf(filter) > 0) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("fileName", com.renvevel.aiproforremote.manager.FileSystemManager.getInstance().getFileDownDirectory( )+myFile[i].getName());
                    listData.add(map);
                    Logd("----------------"+myFile[i].getName()+"-size:"+myFile[i].length());
                }
            }
        }
        return listData;
    }


    /**
     * Runs the same scan but adds plain path strings, and it also accepts .MOV files besides
     * filter.
     */
    public ArrayList<String> getLocalFile(ArrayList<String> listData, String filter) {
        FileUtils myFileUtils = FileUtils.getInstance();
        //得到文件夹
        if (myFileUtils.externalIsExist()) {
            File dir = new File(myFileUtils.getSDPATH() + "Aipro/");
            if (!dir.exists()) {
                dir.mkdirs();
                return null;
            }
            File[] myFile = dir.listFiles();
            for (int i = 0; i < myFile.length; i++) {
                if (myFile[i].getName().toUpperCase().indexOf(filter) > 0) {
                    listData.add(com.renvevel.aiproforremote.manager.FileSystemManager.getInstance().getFileDownDirectory()  + myFile[i].getName());
                    Logd("----------------" + myFile[i].getName() + "-size:" + myFile[i].length());
                }

                else if(myFile[i].getName().toUpperCase().indexOf(".MOV") > 0){
                    listData.add(com.renvevel.aiproforremote.manager.FileSystemManager.getInstance().getFileDownDirectory() + myFile[i].getName());
                    Logd("----------------" + myFile[i].getName() + "-size:" + myFile[i].length());
                }
            }
        }
        return listData;
    }


    /**
     * Adds the download path of each Aipro file whose name, fully upper-cased or fully
     * lower-cased, equals a stored Collect name, so stored names match only when written in one
     * case. A file matching several rows is added once per row. Returns null if Aipro had to be
     * created.
     */
    public ArrayList<String> getCollectFile(ArrayList<String> listData, Context context) {

        // 收藏文件
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,"db",null);
        // The database is read even when storage is not mounted and the scan below is skipped.
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        collectDao = daoSession.getCollectDao();
        collectList = collectDao.loadAll();// 共收到几项
        helper.close();
        ArrayList<String> collectNames = new ArrayList<>();

        FileUtils myFileUtils = FileUtils.getInstance();
        //得到文件夹
        if (myFileUtils.externalIsExist()) {
            File dir = new File(myFileUtils.getSDPATH() + "Aipro/");//打开Aipro文件夹
            if (!dir.exists()) {
                dir.mkdirs();
                return null;
            }
            File[] myFile = dir.listFiles();//遍历该文件夹下所有文件
            for (int j = 0; j < myFile.length; j++) {//检查shoucang表格里所有文件名

                for (Collect collect : collectList) {

                    if (myFile[j].getName().toUpperCase().equals(collect.getName()) || myFile[j].getName().toLowerCase().equals(collect.getName())) {

                        listData.add(com.renvevel.aiproforremote.manager.FileSystemManager.getInstance().getFileDownDirectory() + myFile[j].getName());
                        Logd("----------------" + myFile[j].getName() + "-size:" + myFile[j].length());

                    }
                }

            }

        }
        return listData;
    }

    /**
     * Runs the filter-or-.MOV scan over Aipro/emer/ and builds paths from the emergency download
     * directory. Unlike getLocalFile, it returns listData rather than null when the folder had to
     * be created.
     */
    public ArrayList<String> getLocalUrgentVideo(ArrayList<String> listData, String filter) {
        FileUtils myFileUtils = FileUtils.getInstance( );
        //得到文件夹
        if(myFileUtils.externalIsExist()) {
            File dir = new File(myFileUtils.getSDPATH( ) + "Aipro/emer/");
            if(!dir.exists( ) ) {
                dir.mkdirs( ) ;
                return listData;
            }
            File[] myFile = dir.listFiles();
            for(int i=0;i<myFile.length; i++){
                if(myFile[i].getName().toUpperCase().indexOf(filter) > 0) {
                    listData.add(com.renvevel.aiproforremote.manager.FileSystemManager.getInstance().getEmerFileDownDirectory( )+myFile[i].getName());
                    Logd("----------------"+myFile[i].getName()+"-size:"+myFile[i].length());
                }

                else if(myFile[i].getName().toUpperCase().indexOf(".MOV") > 0){
                    listData.add(com.renvevel.aiproforremote.manager.FileSystemManager.getInstance().getEmerFileDownDirectory( ) + myFile[i].getName());
                    Logd("----------------" + myFile[i].getName() + "-size:" + myFile[i].length());
                }

            }
        }
        return listData;
    }

    /**
     * Runs the same filter-or-.MOV scan as getLocalUrgentVideo, but over Aipro/parking/ and with
     * the parking download directory.
     */
    public ArrayList<String> getParkingVideo(ArrayList<String> listData, String filter) {
        FileUtils myFileUtils = FileUtils.getInstance( );
        //得到文件夹
        if(myFileUtils.externalIsExist()) {
            File dir = new File(myFileUtils.getSDPATH( ) + "Aipro/parking/");
            if(!dir.exists( ) ) {
                dir.mkdirs( ) ;
                return listData;
            }
            File[] myFile = dir.listFiles();
            for(int i=0;i<myFile.length; i++){
                if(myFile[i].getName().toUpperCase().indexOf(filter) > 0) {
                    listData.add(com.renvevel.aiproforremote.manager.FileSystemManager.getInstance().getParkingFileDownDirectory( )+myFile[i].getName());
                    Logd("----------------"+myFile[i].getName()+"-size:"+myFile[i].length());
                }

                else if(myFile[i].getName().toUpperCase().indexOf(".MOV") > 0){
                    listData.add(com.renvevel.aiproforremote.manager.FileSystemManager.getInstance().getParkingFileDownDirectory( ) + myFile[i].getName());
                    Logd("----------------" + myFile[i].getName() + "-size:" + myFile[i].length());
                }

            }
        }
        return listData;
    }

    /**
     * Runs the same filter-or-.MOV scan as getLocalUrgentVideo, but over Aipro/lapse/ and with the
     * lapse download directory.
     */
    public ArrayList<String> getLapseVideo(ArrayList<String> listData, String filter) {
        FileUtils myFileUtils = FileUtils.getInstance( );
        //得到文件夹
        if(myFileUtils.externalIsExist()) {
            File dir = new File(myFileUtils.getSDPATH( ) + "Aipro/lapse/");
            if(!dir.exists( ) ) {
                dir.mkdirs( ) ;
                return listData;
            }
            File[] myFile = dir.listFiles();
            for(int i=0;i<myFile.length; i++){
                if(myFile[i].getName().toUpperCase().indexOf(filter) > 0) {
                    listData.add(com.renvevel.aiproforremote.manager.FileSystemManager.getInstance().getLapseFileDownDirectory( )+myFile[i].getName());
                    Logd("----------------"+myFile[i].getName()+"-size:"+myFile[i].length());
                }

                else if(myFile[i].getName().toUpperCase().indexOf(".MOV") > 0){
                    listData.add(com.renvevel.aiproforremote.manager.FileSystemManager.getInstance().getLapseFileDownDirectory( ) + myFile[i].getName());
                    Logd("----------------" + myFile[i].getName() + "-size:" + myFile[i].length());
                }

            }
        }
        return listData;
    }

    /**
     * True only if Aipro/update/ holds a file named exactly "M17W-zip.zip", with case counted; a
     * missing folder is created and the result is false.
     */
    public boolean searchUpdatePacket() {
        File dir = new File(getSDPATH( ) + "Aipro/update/");
        if (!dir.exists( )) {
            dir.mkdirs();
            return false;
        }
        File[] myFile = dir.listFiles();
        for (int i = 0; i < myFile.length; i++) {
            if (myFile[i].getName().equals("M17W-zip.zip")) {
                return true;
            }
        }
        // 遍历完也没找到文件
        return false;
    }

    /**
     * Sorts the top-level Aipro files by extension into PictureList (.JPG) and videoList (.MP4 or
     * .MOV). Names are upper-cased first, so case doesn't matter, but a name that starts with the
     * extension is skipped. Favorites are also reloaded into the static collectList.
     */
    public void searchAllFile (Context context) {
        File dir = new File(getSDPATH( ) + "Aipro/");
        if (!dir.exists( )) {
            dir.mkdirs();
            return;
        }

        // 收藏文件
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,"db",null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        collectDao = daoSession.getCollectDao();
        collectList = collectDao.loadAll();// 共收到几项
        helper.close();
        ArrayList<String> collectList = new ArrayList<>();


        File[] myFile = dir.listFiles();
        Logd("LHP - Aipro文件数目 : " + myFile.length);
        for (int i = 0; i < myFile.length; i++) {
            if (myFile[i].getName().toUpperCase().indexOf(".JPG") > 0) {
                PictureList.add(com.renvevel.aiproforremote.manager.FileSystemManager.getInstance().getFileDownDirectory()  + myFile[i].getName());
                Logd("----------------" + "PictureList:" + myFile[i].getName() + "-size:" + myFile[i].length());
            } else if (myFile[i].getName().toUpperCase().indexOf(".MP4") > 0) {
                videoList.add(com.renvevel.aiproforremote.manager.FileSystemManager.getInstance().getFileDownDirectory() + myFile[i].getName());
            }else if(myFile[i].getName().toUpperCase().indexOf(".MOV") > 0){
                videoList.add(com.renvevel.aiproforremote.manager.FileSystemManager.getInstance().getFileDownDirectory() + myFile[i].getName());
            }


        }
    }

    // Copies src file to dst file.
    // Returns false without copying if the dst file already exists.
    public boolean copyFile(File dst, File src) throws IOException {
        // dst is created first and then filled from src in 1 KiB chunks; an IOException from
        // reading or writing propagates to the caller.
        if (dst.exists()) {
            return false;
        }
        dst.createNewFile();
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1)
        {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
        return true;
    }


    /**
     * File.length gives 0 for a missing path; unlike the filtered getFileSize, no name check or
     * logging is done.
     */
    public long getFileSize(String url) {
        File file = new File(url);
        return file.length();
    }

}
