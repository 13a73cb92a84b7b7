/*
 * Holds one entry of the text history, a nullable Long id and its text, with an empty constructor
 * and one that sets both fields.
 */
package cn.com.dravavex.magicdisplay.bean;

/**
 * 文字历史记录，于greendao数据库一一对应
 */
public class HistoryData {
    private Long historyId;
    private String textData;

    public HistoryData() {
    }

    public HistoryData(Long historyId, String textData) {
        this.historyId = historyId;
        this.textData = textData;
    }

    public Long getHistoryId() {
        return historyId;
    }

    public void setHistoryId(Long historyId) {
        this.historyId = historyId;
    }

    public String getTextData() {
        return textData;
    }

    public void setTextData(String textData) {
        this.textData = textData;
    }
}
