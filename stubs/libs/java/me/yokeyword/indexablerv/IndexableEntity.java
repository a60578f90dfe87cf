// Working replacement of IndexableRecyclerView's IndexableEntity (me.yokeyword.indexablerv) for
// this app: a list row that is grouped by its index field.
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
