/*
 * String constants naming cache entries. Every value but SEARCH_HISTORY starts with "cache_", and
 * news_title is the only value ending in an underscore, so text appended to it stays separated.
 */
package sg.prirarel.cache;

public class KeyConst {
	public static final String news_title="cache_news_title_";//新闻标题缓冲
	public static final String notebook="cache_notebook_1";
	public static final String saleservice1="cache_saleservice_1";
	public static final String saleservice2="cache_saleservice_2";
	public static final String saleservice3="cache_saleservice_3";
	public static final String STORECATE="cache_store_cate";
	public static final String GOODCATE="cache_good_cate";
	public static final String STORESHOW="cache_store_show";
    public static final String GOODSHOW="cache_good_show";
    public static final String SEARCH_HISTORY="search_history";
    public static final String PRELOAD="cache_proload";
    public static final String HOME="cache_home";
}
