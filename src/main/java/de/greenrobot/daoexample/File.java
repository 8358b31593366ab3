/*
 * Holds one row of FILE for FileDao. Every field is a boxed type, so a NULL column is read as
 * null.
 */
package de.greenrobot.daoexample;

/**
 * Entity mapped to table FILE: a camera file name and whether it was downloaded to the phone.
 */
public class File {

    private Long id;
    private String fileName;
    /**
     * Stored by FileDao as 1 or 0 in an INTEGER column, and left null when the column is NULL.
     */
    private Boolean isDownload;
    private Integer status;

    /**
     * The empty constructor gives an entity with every field null, which readEntity with an entity
     * argument can then fill from a cursor.
     */
    public File() {
    }

    public File(Long id, String fileName, Boolean isDownload, Integer status) {
        this.id = id;
        this.fileName = fileName;
        this.isDownload = isDownload;
        this.status = status;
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

    public Boolean getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(Boolean isDownload) {
        this.isDownload = isDownload;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
