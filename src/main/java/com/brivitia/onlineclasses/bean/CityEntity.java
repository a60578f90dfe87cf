/*
 * City list item for the indexable RecyclerView library: it indexes by name, receives its pinyin
 * from the library, and carries pid along unchanged.
 */
package com.brivitia.onlineclasses.bean;

import me.yokeyword.indexablerv.IndexableEntity;

public class CityEntity implements IndexableEntity {
    private String name;
    private String pinyin;
    private int pid;

    public CityEntity(String name, int pid) {
        this.name = name;
        this.pid = pid;
    }

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    @Override
    public void setFieldIndexBy(String indexByField) {
        this.name = indexByField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getPid() {
        return pid;
    }
}
