package de.greenrobot.daoexample;

/**
 * Entity mapped to table UPDATE_DATE: the time (ms) of a successful query of the uploaded names.
 */
public class Update {

    private Long id;
    private Long date;

    public Update() {
    }

    public Update(Long id, Long date) {
        this.id = id;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

}
