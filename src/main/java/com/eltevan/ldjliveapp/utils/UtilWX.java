/*
 * Helpers for a signed XML request and reply. getRanDomNumber makes a random 32-character string,
 * getSign joins the parameters with a key and uppercases their digest, and getXmlData writes the
 * parameters into an <xml> document. sendMsg POSTs that text over HTTPS, and getMapByxmlData turns
 * the top-level elements of the reply into a map. getSign and getXmlData both walk a TreeMap, so
 * parameters always come out in ascending key order. All methods are static and share no state.
 */
package com.eltevan.ldjliveapp.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 工具类
 * 
 * 
 */
public class UtilWX {

	public UtilWX() {}
	
	// 获取随机数  
	public static String getRanDomNumber() {  
	    // Builds 32 characters, each drawn uniformly from 36 lowercase letters and digits.
	    // SecureRandom keeps the output from being predictable from earlier values.
	    Random random = new SecureRandom();
        String str = "qwertyuioplkjhgfdsazxcvbnm1234567890";
        String rest = "";
        for(int i = 0; i<32; i++){
            rest += str.charAt(random.nextInt(str.length()));
        }
        return rest;
	}  
	  
	// 获取签名  
	@SuppressWarnings("rawtypes")
	public static String getSign(TreeMap<String, ?> parameters) {  
	    // Builds "k1=v1&k2=v2&...&key=<key>" in ascending key order, so {b=2, a=1} becomes
	    // "a=1&b=2&key=...", and a null value is written as the text null. The UTF-8 bytes go to
	    // MD5.getWenxinMessageDigest and the result is uppercased.
	    StringBuffer sb = new StringBuffer();  
	    Set es = parameters.entrySet();  
	    Iterator it = es.iterator();  
	    while (it.hasNext()) {  
	        Map.Entry entry = (Map.Entry) it.next();  
	        String k = (String) entry.getKey();  
            Object v = entry.getValue();
	        sb.append(k + "=" + v + "&");  
	    }
	    sb.append("key=");
	    sb.append("YOUR_API_KEY");
	    // Could stay empty only if UTF-8 were unsupported, but every Java platform must support
	    // UTF-8.
	    String sign = "";  
	    try {
	        sign = MD5.getWenxinMessageDigest(sb.toString().getBytes("UTF-8")).toUpperCase();  
	    } catch (UnsupportedEncodingException e1) {  
	        e1.printStackTrace();  
	    }  
	    Log.e("API_KEY", sign);
	    return sign;  
	}  
	  
	// 梳理拼接xml格式  
	@SuppressWarnings("rawtypes")
	public static String getXmlData(TreeMap<String, ?> parameters) {  
	    // Uses the same key order as getSign. Each value becomes <k>v</k> with &, < and > escaped,
	    // so b="x<y" gives <b>x&lt;y</b>; keys are written unchanged.
	    StringBuffer sb = new StringBuffer();  
	    Set es = parameters.entrySet();  
	    Iterator it = es.iterator();  
	    while (it.hasNext()) {  
	        Map.Entry entry = (Map.Entry) it.next();  
	        String k = (String) entry.getKey();  
	        String v = escapeXml(String.valueOf(entry.getValue()));  
	        sb.append("<" + k + ">" + v + "</" + k + ">");  
	    }  
	    String getString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+"<xml>"+ sb.toString();
	    getString += "</xml>";
	    return getString;  
	}  
	  
	// 解析XML文档到Map中  
    public static Map<String, Object> getMapByxmlData(String xmlString) {
        // 解析失败时为null，遍历失败时返回已解析的部分
        Map<String, Object> map = null;
        try {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            try {
                // Forbidding DOCTYPE declarations and turning off entity expansion stop the parser
                // from resolving entities. A parser without this feature throws
                // ParserConfigurationException, which is ignored so parsing still goes ahead with
                // expansion off.
                builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            builderFactory.setExpandEntityReferences(false);
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            // For null or blank input, getStringStream returns null, parse then throws, and the
            // method returns null.
            Document document = builder.parse(getStringStream(xmlString));
            // Keeps only the direct element children of the first document node, keyed by tag name
            // and holding their text. For example, <xml><a>1</a></xml> gives {a="1"}, and any
            // nested elements are flattened into their parent's text.
            Node root = document.getFirstChild();
            NodeList childNodes = root.getChildNodes();
            Node node;
            map = new HashMap<String, Object>();
            for (int i = 0; i < childNodes.getLength(); i++) {
                node = childNodes.item(i);
                // The text is encoded with the default charset and decoded as UTF-8, which leaves
                // it unchanged where the default is UTF-8, as it is on Android.
                if (node instanceof Element)
                    map.put(node.getNodeName(), new String(node.getTextContent().getBytes(),"utf-8"));
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return map;
        }
    }

    private static String escapeXml(String s) {
        // & is replaced first so that the & inside the &lt; and &gt; added afterwards is not
        // escaped a second time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static InputStream getStringStream(String sInputString) {
        // Returns null for null, empty or whitespace-only input. The bytes use the platform
        // default charset.
        if (sInputString != null && !sInputString.trim().equals("")) {
            try {
                ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(sInputString.getBytes());
                return tInputStringStream;
            } catch (Exception ex) {
            }
        }
        return null;
    }
	
	// 发送消息到服务器  
	public static String sendMsg(String urlString, String postData) {  
	    URL url;  
	    String strRequest = null;  
	    HttpsURLConnection httpsURLConnection = null;  
	    try {  
	        url = new URL(urlString);  
	        httpsURLConnection = (HttpsURLConnection) url.openConnection();  
	        httpsURLConnection.setRequestMethod("POST");  
	        httpsURLConnection.setRequestProperty("accept", "*/*");  
	        httpsURLConnection.setRequestProperty("connection", "Keep-Alive");  
	        // 设置连接超时
	        httpsURLConnection.setConnectTimeout(10000);
	        // 设置读取数据超时
	        httpsURLConnection.setReadTimeout(30000);
	        httpsURLConnection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");  
	        httpsURLConnection.setDoOutput(true);  
	        httpsURLConnection.setDoInput(true);  
	        httpsURLConnection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");// 设置请求头  
	        // The body is written as UTF-8 to match the Content-Type header, and the writer is
	        // closed before the status is read so the request is complete.
	        OutputStreamWriter out = new OutputStreamWriter(httpsURLConnection.getOutputStream(),"utf-8");
	        out.write(postData);  
	        out.flush();  
	        out.close();  
	        int responseCode = httpsURLConnection.getResponseCode();  
	        if (responseCode == HttpURLConnection.HTTP_OK) {  
	            InputStream inStrm = httpsURLConnection.getInputStream();  
	            ByteArrayOutputStream bos = new ByteArrayOutputStream();  
	    byte[] b = new byte[1024]; 
	    if(inStrm != null) {  
		    int c;
		    while((c = inStrm.read(b)) != -1) {  
		    	bos.write(b,0,c);  
		    }  
		    inStrm.close();  
		    bos.close(); 
	    }  
	    // The response bytes are decoded with the platform default charset.
	    strRequest = new String(bos.toByteArray());
	        }  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    } finally {
	        // disconnect runs in finally, so the connection is released on every path.
	        if (httpsURLConnection != null) {
	            httpsURLConnection.disconnect();
	        }
	    }
	    return strRequest;  
	}  
}
