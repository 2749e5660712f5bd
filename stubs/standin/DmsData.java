// Stand-in for the device-management server's records and logic: reads dms-data.txt and computes
// each answer (XML) of the app's protocol from the request.
package standin;

import com.almero.app.vprotection.VProtectionConfig;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

class DmsData {
	static class Phone {
		String account, model, imei, tel, serial, date, state, pw;
		int battery, next;
		List<String[]> calls = new ArrayList<>(), sms = new ArrayList<>();
		List<String> track = new ArrayList<>();
	}

	/** One command as the history shows it. */
	static class Cmd {
		String account, tel, model, imei, serial, rtel, time;
		List<String> apis;
		int state, mask;
	}

	private int lowest, latest;
	private String noticeCode, noticeText;
	private boolean noticeStops;
	private final Map<String, String> accounts = new LinkedHashMap<>();
	private final List<Phone> phones = new ArrayList<>();
	final List<String[]> places = new ArrayList<>();
	private final List<Cmd> history = new ArrayList<>();
	final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

	DmsData(File file) throws IOException {
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|");
			switch (f[0]) {
			case "version": lowest = Integer.parseInt(f[1]); latest = Integer.parseInt(f[2]); break;
			case "notice": noticeCode = f[1]; noticeStops = f[2].equals("1"); noticeText = f[3]; break;
			case "account": accounts.put(f[1], f[2]); break;
			case "phone":
				Phone p = new Phone();
				p.account = f[1]; p.model = f[2]; p.imei = f[3]; p.tel = f[4]; p.serial = f[5];
				p.date = f[6]; p.state = f[7]; p.pw = f[8]; p.battery = Integer.parseInt(f[9]);
				phones.add(p);
				break;
			case "call": phone(null, f[1]).calls.add(Arrays.copyOfRange(f, 2, 8)); break;
			case "sms": phone(null, f[1]).sms.add(Arrays.copyOfRange(f, 2, 8)); break;
			case "track": phone(null, f[1]).track.add(f[2] + ":" + f[3]); break;
			case "place": places.add(f); break;
			}
		}
	}

	/** The phone with this number (of this account when one is given), or null. */
	private Phone phone(String account, String tel) {
		for (Phone p : phones)
			if ((account == null || p.account.equals(account)) && local(p.tel).equals(local(tel))) return p;
		return null;
	}

	private static String local(String tel) {
		return tel == null ? "" : tel.replace("-", "").replaceFirst("^\\+82", "0");
	}

	/**
	 * Answers one decrypted request. A location command that succeeds hands the phone's next
	 * track point ("lat:lng") to the phone stand-in.
	 */
	synchronized String answer(Document req, Consumer<String> phoneCall) throws IOException {
		List<String> apis = all(req, "request_api");
		commands.addAll(apis);
		String id = text(req, "id");
		switch (apis.get(0)) {
		case "VAC":
			String pw = accounts.get(text(req, "VGID"));
			return srs(el("VACR", pw != null && pw.equals(text(req, "VGPW")) ? "IS" : "NOTIS"));
		case "VCODE":
			return version(Integer.parseInt(text(req, "VCODE")), text(req, "NCODE"));
		case "GIMG":
			return images(text(req, "IMMO"));
		case "USER_GET_REG_LIST":
			StringBuilder list = new StringBuilder(el("request_api", apis.get(0)));
			for (Phone p : phones)
				if (p.account.equals(id))
					list.append("<info>" + el("model", p.model) + el("imei", p.imei) + el("tel_num", p.tel)
							+ el("date", p.date) + el("serial", p.serial) + el("state", p.state) + "</info>");
			return station(list);
		case "USER_GET_DMS_LIST":
			StringBuilder done = new StringBuilder(el("request_api", apis.get(0)));
			for (int i = history.size() - 1; i >= 0; i--) {
				Cmd c = history.get(i);
				if (!Objects.equals(c.account, id)) continue;
				done.append("<info>");
				for (String api : c.apis) done.append(el("request_api", api));
				done.append(el("request_time", c.time) + el("done_time", c.time) + el("state", c.state)
						+ el("delete_mask", c.mask) + el("tel_num", c.tel) + el("model", c.model)
						+ el("imei", c.imei) + el("serial", c.serial) + el("r_telnum", c.rtel) + "</info>");
			}
			return station(done);
		case "USER_SET_ALARM":
			if (!accounts.containsKey(id)) return station(report(apis.get(0), VProtectionConfig.RESULT_ERR_REGI, id, null));
			record(id, apis, null, req, VProtectionConfig.DMS_STATE_SUCCESS);
			return station(report(apis.get(0), VProtectionConfig.RESULT_SUCCSS, id, null));
		default:
			return command(req, apis, id, phoneCall);
		}
	}

	/** USER_SET_DMS: the phone commands in request_api, checked against the phone and its password. */
	private String command(Document req, List<String> apis, String id, Consumer<String> phoneCall) {
		Phone p = phone(id, text(req, "tel_num"));
		boolean pwOk = p != null && p.pw.equals(text(req, "pw"));
		String result = p == null ? VProtectionConfig.RESULT_ERR_TELNUM : pwOk ? VProtectionConfig.RESULT_SUCCSS : VProtectionConfig.RESULT_ERR_PW;
		record(id, apis, p, req, p == null ? VProtectionConfig.DMS_STATE_INVALID_TERMINAL
				: pwOk ? VProtectionConfig.DMS_STATE_SUCCESS : VProtectionConfig.DMS_STATE_WRONGPASSWORD);
		int mask = number(text(req, "data_del"));
		if (pwOk && apis.contains(VProtectionConfig.USER_GET_CALL_LOGS))
			return callLogs(mask == VProtectionConfig.LIST_TYPE_SMS ? p.sms : p.calls, number(text(req, "hold_str")));
		if (pwOk && apis.contains(VProtectionConfig.USER_GET_LOCATION) && !p.track.isEmpty())
			phoneCall.accept(p.track.get(p.next++ % p.track.size()));
		StringBuilder reports = new StringBuilder();
		for (String api : apis) {
			// the battery level (delete mask 0; 1 is eco mode), as setDmsCommand reads it: state / 24576
			String state = pwOk && api.equals(VProtectionConfig.USER_GET_BATTERY_INFO) && mask == 0 ? String.valueOf(p.battery * 24576) : null;
			reports.append(report(api, result, p == null ? "no such phone" : p.model, state));
		}
		return station(reports);
	}

	private void record(String id, List<String> apis, Phone p, Document req, int state) {
		Cmd c = new Cmd();
		c.account = id; c.apis = apis; c.state = state; c.mask = number(text(req, "data_del"));
		c.tel = text(req, "tel_num"); c.rtel = text(req, "result_sms_num");
		c.time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		if (p != null) { c.model = p.model; c.imei = p.imei; c.serial = p.serial; }
		history.add(c);
	}

	private String report(String api, String result, String detail, String state) {
		return "<report>" + el("request_api", api) + el("result", result) + el("detail", detail)
				+ el("idx", history.size()) + el("state", state) + "</report>";
	}

	/** Entries of the last `days` days (0: all), each field Base64, in a request document. */
	private String callLogs(List<String[]> logs, int days) {
		StringBuilder sb = new StringBuilder("<SRQ>" + el("base64", "OK"));
		for (String[] e : logs) {
			int ago = Integer.parseInt(e[3]);
			if (days != 0 && ago >= days) continue;
			sb.append("<info>" + el("type", b64(e[0])) + el("name", b64(e[1])) + el("number", b64(e[2]))
					+ el("date", b64(LocalDate.now().minusDays(ago) + " " + e[4])) + el("content", b64(e[5])) + "</info>");
		}
		return xml(sb + "</SRQ>");
	}

	/**
	 * VCHKR: 1 below the lowest supported version, else 2 below the latest, else 4 for a notice
	 * (+8 when it stops the app), else 0. A prompt whose code the app sends back as NCODE (don't
	 * show again) is skipped, except 1.
	 */
	private String version(int code, String ncode) {
		int state = 0;
		String shown = null, message = "This is the latest version.";
		if (code < lowest) {
			state = 1; shown = String.valueOf(latest);
			message = "This version is no longer supported. Please install version " + latest + ".";
		} else if (code < latest && !String.valueOf(latest).equals(ncode)) {
			state = 2; shown = String.valueOf(latest);
			message = "Version " + latest + " is available.";
		} else if (noticeCode != null && !noticeCode.equals(ncode)) {
			state = noticeStops ? 12 : 4; shown = noticeCode;
			message = noticeText;
		}
		return srs(el("VCHKR", state) + el("VCHKM", b64(message)) + el("NRC", shown));
	}

	/** One image (a small solid PNG) for each phone model image the app does not have yet. */
	private String images(String have) throws IOException {
		List<String> had = Arrays.asList(have == null ? new String[0] : have.split(";;"));
		TreeSet<String> names = new TreeSet<>();
		for (Phone p : phones) names.add(p.model.substring(0, p.model.length() - 1));
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			if (had.contains(name)) continue;
			int[] pixels = new int[32 * 32];
			Arrays.fill(pixels, name.hashCode() & 0xffffff);
			BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
			img.setRGB(0, 0, 32, 32, pixels, 0, 32);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			sb.append("<INFO>" + el("NAME", name) + el("DATA", Base64.getEncoder().encodeToString(png.toByteArray())) + "</INFO>");
		}
		return srs(sb);
	}

	private static String srs(Object body) {
		return xml("<SRS>" + body + "</SRS>");
	}

	private static String station(Object body) {
		return xml("<sky-station>" + body + "</sky-station>");
	}

	private static String xml(String root) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + root;
	}

	/** An element, or nothing for a null value. */
	private static String el(String tag, Object value) {
		if (value == null) return "";
		String v = value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + tag + ">" + v + "</" + tag + ">";
	}

	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	private static int number(String s) {
		return s == null || s.isEmpty() ? 0 : Integer.parseInt(s.trim());
	}

	static String text(Document d, String tag) {
		List<String> all = all(d, tag);
		return all.isEmpty() ? null : all.get(0);
	}

	private static List<String> all(Document d, String tag) {
		List<String> out = new ArrayList<>();
		NodeList nl = d.getElementsByTagName(tag);
		for (int i = 0; i < nl.getLength(); i++) out.add(nl.item(i).getTextContent());
		return out;
	}
}
