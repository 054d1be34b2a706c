/*
 * Holds SQL keyword and operator fragments meant to be concatenated into query strings. Most carry
 * a space on each side, so joining them directly with bare column names still leaves the tokens
 * separated.
 */
package br.com.selrino.gestor.utils;

public class SqlUtil {

    public static final String IS_NULL = " IS NULL ";
    public static final String IS_NOT_NULL = " IS NOT NULL ";
    /**
     * Same text as IS_NOT_EMPTY.
     */
    public static final String NOT_EMPTY = " != '' ";
    public static final String EQUALS = " = ";
    public static final String NOT_EQUALS = " != ";
    public static final String IS_EMPTY = " = '' ";
    public static final String IS_NOT_EMPTY = " != '' ";
    public static final String BIGGER = " > ";
    public static final String MINOR = " < ";
    public static final String LEFT_JOIN = " left join ";
    public static final String ON = " on ";
    public static final String SELECT = " select ";
    /**
     * Has only a leading space, so whatever follows needs its own leading space.
     */
    public static final String DISTINCT = " distinct";
    public static final String COUNT = " count(*) ";
    /**
     * Meant to be followed by OPEN_PARENTHESES, e.g. SUM + "(" + "valor" + CLOSE_PARENTHESES gives
     * " sum(valor) ".
     */
    public static final String SUM = " sum";
    public static final String FROM = " from ";
    public static final String JOIN = " join ";
    public static final String WHERE = " where ";
    public static final String DESC = " desc ";
    public static final String ASC = " asc ";
    public static final String ORDER_BY = " order by ";
    public static final String AND = " and ";
    public static final String OR = " or ";
    public static final String GROUP_BY = " group by ";
    public static final String OPEN_PARENTHESES = "(";
    public static final String CLOSE_PARENTHESES = ") ";
    public static final String AS = " as ";
    public static final String DOT = ".";
    /**
     * Wildcard for LIKE, placed around a value as in "%abc%".
     */
    public static final String LIKE_PATTERN = "%";
}
