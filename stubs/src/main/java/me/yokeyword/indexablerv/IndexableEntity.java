// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv), which is not served: an item that is indexed by a field (its name).
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
