package de.greenrobot.daoexample;

/**
 * Entity mapped to table COLLECT: one favourite, keyed by the upper-cased file name.
 * Type 0 is a video, 1 a picture.
 */
public class Collect {

    private Long id;
    private String name;
    private Integer type;

    public Collect(Long id, String name, Integer type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
