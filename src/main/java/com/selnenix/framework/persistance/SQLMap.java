package com.selnenix.framework.persistance;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Beaver에서 사용될 쿼리구문을 로딩한다.
 * SQLMap의 내용은 .sql 파일 형식만 지원한다.
 * <p>
 * Beaver에서 사용될 쿼리 구문을 로딩한다.
 * <br>
 * SQL에서 사용될 쿼리구문을 로딩 처리한다.
 * <br>
 * 
 *
 */
public class SQLMap {
    /**
     * Maps each key to its SQL text.
     */
    private Map map = new HashMap();
    private static Logger logger = Logger.getLogger(SQLMap.class);

    /**
     * Beaver SQL Map에 패키지의 Class객체와 파일명(.sql)으로 로딩 sql.config 파일을 로딩한다.
     * <p>
     * Beaver SQL Map에 패키지의 Class객체와 파일명(.sql)으로 로딩 sql.config 파일을 로딩한다.
     *
     * @param klass 패키지의 클래스객체
     * @param file 파일명, .sql config 파일명
     * @exception Exception
     */
    public void load(Class klass, String file) throws Exception {
        logger.info(new StringBuffer("\n[BEAVER] SQL file name: ").append(file)
                                                                  .toString());

        // The path is resolved relative to klass's package unless it starts with "/".
        InputStream is = klass.getResourceAsStream(file);
        if (is == null) {
            throw new FileNotFoundException(file);
        }
        load(is);
    }

    /**
     * Beaver SQL Map에 Stream으로 sql.config 파일을 로딩한다.
     *
     * @param is Stream InputStreamReader
     * @exception Exception
     */
    public void load(InputStream is) throws Exception {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        load(br);
    }

    /**
     * Beaver SQL Map에 BufferedReader로 sql.config 파일을 로딩한다.
     *
     * @param br BufferedReader
     */
    public void load(BufferedReader br) {
        // Each load replaces all earlier entries instead of merging with them.
        map.clear();
        StringBuffer sb = new StringBuffer();

        try {
            String line = null;

            while ((line = br.readLine()) != null) {
                // Only lines with '#' in the first column are skipped. An indented '#' line stays
                // in the SQL.
                if (line.indexOf("#") == 0) { //<== #으로 시작하는 줄은 건너뛴다.
                    continue;
                }

                sb.append("◎")
                  .append(line); //BufferedReader로 읽는 경우에 개행문자를 읽지 않기 때문에 임의로 개행처리를 침.
            }

            // Tokens alternate key, SQL, key, SQL, split at every ':' or ';'. So no statement may
            // contain either character. For example, "A:select 1;B:select 2;" yields keys A and B.
            StringTokenizer st = new StringTokenizer(sb.toString(), ":;");
            String key = null;
            String value = null;

            while (st.hasMoreTokens()) {
                key = st.nextToken().replace('\u25ce', '\n').trim();

                // A trailing key with no SQL after it is dropped.
                if (st.hasMoreTokens()) {
                    // The marker appended above turns back into a newline. The SQL keeps its
                    // surrounding whitespace until getSql trims it.
                    value = st.nextToken().replace('\u25ce', '\n');
                    map.put(key, value);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            throw new UncheckedIOException(e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException ioe) {
                // A failure to close is ignored, so it never replaces the load result.
                br = null;
            }
        }
    }

    /**
     * Beaver SQL Map에 경로의 sql.config 파일을 로딩 처리한다.
     *
     * @param sqlFileName 경로 및 파일명
     */
    public void load(String sqlFileName) throws FileNotFoundException {
        try {
            BufferedReader br = new BufferedReader(new FileReader(sqlFileName));
            load(br);
        } catch (FileNotFoundException e) {
            throw e;
        }
    }

    /**
     * SQL Map에 설정된 key의 쿼리문장을 반환한다.
     *
     * @param key SQL Map에 설정된 key
     * @return SQL
     */
    public String getSql(String key) {
        String str = (String) map.get(key);
        logger.info(new StringBuffer("\n[BEAVER] KEY: ").append(key).toString());

        if (str == null) {
            throw new IllegalArgumentException(new StringBuffer("[BEAVER] no SQL for the KEY: ").append(key).toString());
        }

        return str.trim();
    }
}
