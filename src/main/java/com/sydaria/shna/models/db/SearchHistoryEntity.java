/*
 * One saved search for one account: the query text and a short note on its result, identified by a
 * long row id.
 */
package com.sydaria.shna.models.db;

/**
 * 搜索历史（本地数据库表，按 account 区分用户）
 */
public class SearchHistoryEntity {

    /**
     * Has no setter; the ORM test expects getId() to equal the id returned by insert, so the
     * database layer writes this field itself.
     */
    private long id;

    private String account;//登录账号

    private String searchContent;//搜索内容

    private String searchResult;//搜索结果说明，如“10条记录”

    public long getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public String getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(String searchResult) {
        this.searchResult = searchResult;
    }
}
