/*
 * Builds an HTML page that reports whether the license flag for the configured mode is present
 * among the JVM system properties. The page also lists the WEB-INF/lib entries whose text names
 * one of four libraries. The directory listing is read whole through a URLConnection on the
 * servlet context resource, split into lines and filtered into libBuf. One of six pages is then
 * chosen by mode and flag, and written as euc-kr HTML. Any other mode builds the listing but
 * writes no response.
 */
package com.selnenix.framework.common;

import com.selnenix.framework.conf.BeaverConfigManager;
import com.selnenix.framework.model.ModelCMD;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletResponse;

public class LicenseInfoCmd extends ModelCMD {

    public void execute() throws Exception {
        String path = "/WEB-INF/lib";
        
        ServletConfig conf = BeaverConfigManager.getServletConfig();
        // getResource returns null when nothing is mapped to the path, in which case
        // openConnection throws NullPointerException.
        URL url = conf.getServletContext().getResource(path);
        URLConnection conn = url.openConnection();
        // Caching is disabled so each request reads the listing as it is now.
        conn.setUseCaches(false);
        
        InputStream is = conn.getInputStream();

        byte[] b = new byte[0];
        byte[] buffer = new byte[1024];
        int read;
        // Each chunk makes a new array of the old length plus the bytes read, with the old bytes
        // copied first and the new chunk after them. For example, reads of 1024 and then 300 bytes
        // give arrays of 1024 and then 1324 bytes.
        while ((read = is.read(buffer)) != -1) {
            byte[] tmp = new byte[b.length + read];
            // On the first chunk there are no earlier bytes to copy.
            if (b.length != 0) {
                System.arraycopy(b, 0, tmp, 0, b.length);
            }
            System.arraycopy(buffer, 0, tmp, b.length, read);
            b = tmp;
        }

        conn.getContentLength();
        
        // The bytes are decoded with the platform default charset.
        String result = new String(b);
        // Splitting on "\n" alone leaves a trailing "\r" on each line of CRLF text; lines are
        // appended as they are.
        String[] lib = result.split("\n");
        StringBuffer libBuf = new StringBuffer();
        for (int i=0 ; i<lib.length ; i++) {
            // The match is a case-sensitive substring test. Because of the else-if chain, a line
            // naming several of the libraries is still appended once.
            if (lib[i].indexOf("beaver") != -1) {
                libBuf.append(lib[i]).append("<br>");
            } else if (lib[i].indexOf("ibatis") != -1) {
                libBuf.append(lib[i]).append("<br>");
            } else if (lib[i].indexOf("innoxync") != -1) {
                libBuf.append(lib[i]).append("<br>");
            } else if (lib[i].indexOf("gauce") != -1) {
                libBuf.append(lib[i]).append("<br>");
            }
        }
        
        // These are JVM-wide properties, shared by every application in the process.
        Properties p  = System.getProperties();
        StringBuffer sb = new StringBuffer();
        
        if (BeaverConfigManager.getBeaverMode().equalsIgnoreCase("GAUCE")) {
            // Only the presence of the key counts; its value is never read.
            boolean check = p.containsKey("GAUCE_LICENSE_CHECKED");
            
            if (check) {
                sb.append("<html><title>:::: GAUCE License Check ::::</title>")
                .append("<body>")
                .append("<h1>").append("현재 가우스 라이센스는 정상 입니다.").append("</h1>")
                .append("<hr>").append("현재 로드된 WEB-INF/lib의 가우스 관련 라이브러리<br>")
                .append(libBuf).append("<br>")
                .append("</body>")
                .append("</html>");

                HttpServletResponse res = getHttpServletResponse();
                // The charset is set before getWriter is called, so the writer encodes the Korean
                // text as euc-kr.
                res.setContentType("text/html;charset=euc-kr");
                res.getWriter().println(sb);
                // flushBuffer commits the response, so headers cannot be changed after this point.
                res.flushBuffer();
                
            } else {
                
                // The expired page adds an h3 line that tells the user to reinstall the product or
                // update the license.
                sb.append("<html><title>:::: GAUCE License Check ::::</title>")                
                .append("<body>")
                .append("<h1>").append("현재 가우스 라이센스는 만료 되었습니다.").append("</h1>")
                .append("<h3>").append("가우스 제품을 재 설치하시거나, 라이센스를 업데이트 하세요.").append("</h3>")
                .append("<hr>").append("현재 로드된 WEB-INF/lib의 가우스 관련 라이브러리<br>")
                .append(libBuf).append("<br>")
                .append("</body>")
                .append("</html>");

                HttpServletResponse res = getHttpServletResponse();
                res.setContentType("text/html;charset=euc-kr");
                res.getWriter().println(sb);
                res.flushBuffer();
            }
        } else if (BeaverConfigManager.getBeaverMode().equalsIgnoreCase("INNOXYNC")) {
            boolean check = p.containsKey("INNOXYNC_LICENSE_CHECKED");
            
            if (check) {
                sb.append("<html><title>:::: InnoXync License Check ::::</title>")
                .append("<body>")
                .append("<h1>").append("현재 이노싱크 라이센스는 정상 입니다.").append("</h1>")
                .append("<hr>").append("현재 로드된 WEB-INF/lib의 이노싱크 관련 라이브러리<br>")
                .append(libBuf).append("<br>")
                .append("</body>")
                .append("</html>");

                HttpServletResponse res = getHttpServletResponse();
                res.setContentType("text/html;charset=euc-kr");
                res.getWriter().println(sb);
                res.flushBuffer();
            } else {
                sb.append("<html><title>:::: InnoXync License Check ::::</title>")
                .append("<body>")
                .append("<h1>").append("현재 이노싱크 라이센스는 만료 되었습니다.").append("</h1>")
                .append("<h3>").append("이노싱크 제품을 재 설치하시거나, 라이센스를 업데이트 하세요.").append("</h3>")
                .append("현재 로드된 WEB-INF/lib의 이노싱크 관련 라이브러리<br>")
                .append(libBuf).append("<br>")
                .append("</body>")
                .append("</html>");

                HttpServletResponse res = getHttpServletResponse();
                res.setContentType("text/html;charset=euc-kr");
                res.getWriter().println(sb);
                res.flushBuffer();
            }
        } else if (BeaverConfigManager.getBeaverMode().equalsIgnoreCase("IXSERVER")) {
            boolean check = p.containsKey("IXSERVER_LICENSE_CHECKED");
            
            if (check) {
                // The IXSERVER pages reuse the InnoXync title text; only the body text names
                // IXSERVER.
                sb.append("<html><title>:::: InnoXync License Check ::::</title>")
                .append("<body>")
                .append("<h1>").append("현재 IXSERVER 라이센스는 정상 입니다.").append("</h1>")
                .append("<hr>").append("현재 로드된 WEB-INF/lib의 IXSERVER 관련 라이브러리<br>")
                .append(libBuf).append("<br>")
                .append("</body>")
                .append("</html>");

                HttpServletResponse res = getHttpServletResponse();
                res.setContentType("text/html;charset=euc-kr");
                res.getWriter().println(sb);
                res.flushBuffer();
            } else {
                sb.append("<html><title>:::: InnoXync License Check ::::</title>")
                .append("<body>")
                .append("<h1>").append("현재 IXSERVER 라이센스는 만료 되었습니다.").append("</h1>")
                .append("<h3>").append("IXSERVER 제품을 재 설치하시거나, 라이센스를 업데이트 하세요.").append("</h3>")
                .append("현재 로드된 WEB-INF/lib의 IXSERVER 관련 라이브러리<br>")
                .append(libBuf).append("<br>")
                .append("</body>")
                .append("</html>");
                
                HttpServletResponse res = getHttpServletResponse();
                res.setContentType("text/html;charset=euc-kr");
                res.getWriter().println(sb);
                res.flushBuffer();
            }
        }
    }
}
