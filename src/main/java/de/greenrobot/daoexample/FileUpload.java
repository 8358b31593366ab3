/*
 * Plain data holder for one FILE_UPLOAD row, filled and read by FileUploadDao: a nullable id, file
 * name and upload flag plus a primitive user id.
 */
package de.greenrobot.daoexample;

/**
 * Entity mapped to table FILE_UPLOAD: a picture name already uploaded to the cloud by one user.
 */
public class FileUpload {

    private Long id;
    private String fileName;
    /**
     * Boxed so that a NULL IS_UPLOAD column reads back as null rather than false.
     */
    private Boolean isUpload;
    /**
     * Primitive because USER_ID is NOT NULL; an entity made with the empty constructor keeps 0
     * here until set.
     */
    private long userId;

    public FileUpload() {
    }

    public FileUpload(Long id, String fileName, Boolean isUpload, long userId) {
        this.id = id;
        this.fileName = fileName;
        this.isUpload = isUpload;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(Boolean isUpload) {
        this.isUpload = isUpload;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
