/*
 * Stands in for the maker's update service (POST /versions/check3) and its IP-list service
 * (GET /serverinfo/entrance), and its ad service (GET /ads/get: the recommended GO widgets),
 * which can't be reached here. Listens on 127.0.0.1 only.
 *
 * The latest versions come from a properties file: package=versionCode,name,downloadUrl
 * (latest.properties beside this file is a sample). Start for a try:
 *   java -cp target/classes com.sytadex.server.UpdateServer stubs/com/sytadex/server/latest.properties [port]
 * and start the app with -Dsytadex.net.hosts=update.example:8888=127.0.0.1:PORT,serverinfo.example=127.0.0.1:PORT,ad.example=127.0.0.1:PORT
 */
package com.sytadex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

public class UpdateServer {

	/** Server id of the update service in the IP list */
	private static final int UPDATE_SERVICE_ID = 11;
	/** Action of an answer: 2 = update offered, 3 = nothing to do */
	private static final int ACTION_UPDATE = 2;
	private static final int ACTION_NONE = 3;

	private final Properties mLatest = new Properties();
	private final HttpServer mServer;

	public UpdateServer(String dataFile, int port) throws IOException {
		InputStream in = new FileInputStream(dataFile);
		mLatest.load(in);
		in.close();
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/versions/check3", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					reply(exchange, answerCheck(exchange.getRequestBody()));
				} catch (Exception e) {
					exchange.sendResponseHeaders(400, -1);
					exchange.close();
				}
			}
		});
		mServer.createContext("/serverinfo/entrance", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange, "<servers><server id=\"" + UPDATE_SERVICE_ID + "\"><ip>127.0.0.1:"
						+ getPort() + "</ip></server></servers>");
			}
		});
		mServer.createContext("/store/entrance", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange, featuredThemes());
			}
		});
		mServer.createContext("/ads/get", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange, ads(exchange.getRequestURI().getQuery()));
			}
		});
		mServer.start();
	}

	/**
	 * Ad space 1012 answers the version of the recommended GO widget list (ad.version=version,count),
	 * any other space the list itself: the entries ad.package=name,downloadUrl,versionCode, each with
	 * a solid icon in base64 PNG.
	 */
	private String ads(String query) throws IOException {
		StringBuilder xml = new StringBuilder("<ads>");
		if (query != null && query.contains("adspace=1012")) {
			String[] version = mLatest.getProperty("ad.version", "0,0").split(",", 2);
			xml.append("<ad name=\"version\" text=\"").append(version[0]).append("\" max=\"").append(version[1])
					.append("\"/>");
		} else {
			for (String key : mLatest.stringPropertyNames()) {
				if (key.startsWith("ad.") && !key.equals("ad.version")) {
					String[] ad = mLatest.getProperty(key).split(",", 3);
					xml.append("<ad name=\"").append(ad[0]).append("\" text=\"").append(ad[1]).append("\" optdata=\"")
							.append(key.substring(3)).append("\" delay=\"").append(ad[2]).append("\" icon=\"")
							.append(icon(key.hashCode())).append("\"/>");
				}
			}
		}
		return xml.append("</ads>").toString();
	}

	/** A 72 x 72 PNG of one colour, taken from the seed */
	private static String icon(int seed) throws IOException {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(72, 72,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 72; x++) {
			for (int y = 0; y < 72; y++) {
				image.setRGB(x, y, seed & 0xffffff);
			}
		}
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", png);
		return java.util.Base64.getEncoder().encodeToString(png.toByteArray());
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Reads the posted products and children, answers each with an action */
	private String answerCheck(InputStream body) throws Exception {
		NodeList products = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(body)
				.getElementsByTagName("product");
		StringWriter text = new StringWriter();
		XMLStreamWriter out = XMLOutputFactory.newInstance().createXMLStreamWriter(text);
		out.writeStartElement("response");
		for (int i = 0; i < products.getLength(); i++) {
			Element product = (Element) products.item(i);
			out.writeStartElement("product");
			writeAction(out, product);
			NodeList children = product.getElementsByTagName("child");
			for (int j = 0; j < children.getLength(); j++) {
				out.writeEmptyElement("child");
				writeAction(out, (Element) children.item(j));
			}
			out.writeEndElement();
		}
		out.writeEndElement();
		out.close();
		return text.toString();
	}

	/** An update action only where the latest version is newer than the posted one */
	private void writeAction(XMLStreamWriter out, Element item) throws Exception {
		String pkg = item.getAttribute("package");
		String[] latest = mLatest.getProperty(pkg, "0,,").split(",", 3);
		boolean newer = Integer.parseInt(latest[0]) > Integer.parseInt(item.getAttribute("version"));
		out.writeAttribute("action", String.valueOf(newer ? ACTION_UPDATE : ACTION_NONE));
		out.writeAttribute("package", pkg);
		out.writeAttribute("name", latest[1]);
		out.writeAttribute("url", newer ? latest[2] : "");
	}

	/** The theme store's featured themes: the entries theme.package=name,preview,pad,downloadUrl */
	private String featuredThemes() {
		StringBuilder xml = new StringBuilder("<themes>");
		for (String key : mLatest.stringPropertyNames()) {
			if (key.startsWith("theme.")) {
				String[] theme = mLatest.getProperty(key).split(",", 4);
				xml.append("<theme package=\"").append(key.substring(6)).append("\" name=\"").append(theme[0])
						.append("\" preview=\"").append(theme[1]).append("\" pad=\"").append(theme[2])
						.append("\" url=\"").append(theme[3]).append("\"/>");
			}
		}
		return xml.append("</themes>").toString();
	}

	private static void reply(HttpExchange exchange, String xml) throws IOException {
		byte[] data = xml.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		UpdateServer server = new UpdateServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("update and IP-list service on 127.0.0.1:" + server.getPort());
	}
}
