// Stands in for the host platform: a column of a list, for one field.
package kd.bos.list;

public class ListColumn implements IListColumn {

    private final String key;
    private boolean blankFieldCanOrderAndFilter;
    private String textAlign;

    public ListColumn(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public boolean isBlankFieldCanOrderAndFilter() {
        return blankFieldCanOrderAndFilter;
    }

    @Override
    public void setBlankFieldCanOrderAndFilter(boolean blankFieldCanOrderAndFilter) {
        this.blankFieldCanOrderAndFilter = blankFieldCanOrderAndFilter;
    }

    public String getTextAlign() {
        return textAlign;
    }

    @Override
    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }
}
