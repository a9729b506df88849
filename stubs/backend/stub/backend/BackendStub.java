/*
 * handle() routes each request. Paths under files/ are read from the temporary folder. Other names
 * go, while holding this object's lock, to upload() for multipart bodies or to call() for JSON; a
 * null reply from either gives 404, and malformed JSON gives a Result 0 answer. call() serves
 * login.do, ac.do and update.do to anyone, and resolves userid to a User before any other
 * endpoint. Users, rewrites, task lists and the nextId counter, which hands out user, rewrite and
 * task ids, are changed under that lock. The Timer thread extracts a PDF's text outside the lock
 * after QUEUE_DELAY, then takes the lock to update the Task. The three rewrites are computed when
 * compare.do is called, and each compareresult.do poll reveals one more.
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stand-in for the app's own HTTP backend, which can't be had here. It serves the calls NetClient
 * makes: a POST of a JSON object (or a multipart upload for c.do and ik.do) to /name.do, answered
 * by {"Result": 1 or 0, "Message": ..., "Data": ...}, and GET /files/name for the files it makes.
 * State lives in memory; files live in a temporary folder. It does the work for real: rewrites
 * computed from the text, PDFs converted to RTF documents Word opens, photos compressed with
 * javax.imageio. login.do plays WeChat's sign-in: one user per code, made on first use.
 */
public class BackendStub {
    private static final int NEW_USER_NUM = 1000;
    private static final int INVITE_NUM = 500;
    /**
     * How long an uploaded PDF waits in the conversion queue.
     */
    private static final long QUEUE_DELAY = 2000;
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final String[][] SYNONYMS = {
            {"因此", "所以"}, {"但是", "然而"}, {"非常", "十分"}, {"可以", "能够"}, {"重要", "关键"},
            {"提高", "提升"}, {"方法", "方式"}, {"目前", "当前"}, {"研究", "探究"}, {"通过", "借助"},
            {"认为", "觉得"}, {"使用", "运用"}, {"发展", "进步"}, {"问题", "难题"}};

    private static class User {
        String uid, nickname, avata, email = "", icode, picode = "";
        int num = NEW_USER_NUM;
        JSONArray invites = new JSONArray();
    }

    private static class Rewrite {
        String uid;
        String[] texts;
        int[] ids;
        int finished;
    }

    private static class Task {
        int id, state = 1;
        String uid, fname, url = "", msg = "", createtime;
        long size;
        boolean reported;
    }

    private static class Part {
        String filename;
        byte[] data;
    }

    private final HttpServer server;
    private final File dir;
    private final String base;
    private final Timer queue = new Timer(true);
    private final Random random = new Random();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> wechatCodes = new HashMap<>();
    private final Map<Integer, Rewrite> rewrites = new HashMap<>();
    private final List<Task> pdfTasks = new ArrayList<>();
    private final List<Task> photoTasks = new ArrayList<>();
    private int nextId = 1;
    private int mails = 0;
    /**
     * The newest version published with publishVersion; 0 while none is.
     */
    private int latestVersion = 0;
    private String latestDesc = "";

    public BackendStub(int port) throws IOException {
        dir = Files.createTempDirectory("backend").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();

        BufferedImage avatar = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = avatar.createGraphics();
        g.setColor(new Color(0x4CAF50));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ImageIO.write(avatar, "png", new File(dir, "avatar.png"));
    }

    /**
     * The address pattern the app takes: "%s" is the endpoint name.
     */
    public String hostPattern() {
        return base + "/%s";
    }

    /**
     * The folder holding the files it serves and the mails it writes.
     */
    public File getDir() {
        return dir;
    }

    /**
     * Makes versionCode the newest version, served with the given APK.
     */
    public synchronized void publishVersion(int versionCode, String desc, byte[] apk) throws IOException {
        Files.write(new File(dir, "article_" + versionCode + ".apk").toPath(), apk);
        latestVersion = versionCode;
        latestDesc = desc;
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in at " + stub.hostPattern() + " (files in " + stub.dir + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] answer;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("files/")) {
                File f = new File(dir, path.substring(6));
                if (!f.isFile() || !f.getParentFile().equals(dir)) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                answer = Files.readAllBytes(f.toPath());
                type = "application/octet-stream";
            } else {
                String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                JSONObject reply;
                synchronized (this) {
                    if (contentType.startsWith("multipart/form-data")) {
                        reply = upload(path, multipart(body, contentType));
                    } else {
                        reply = call(path, new JSONObject(new String(body, StandardCharsets.UTF_8)));
                    }
                }
                if (reply == null) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                answer = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            answer = fail("请求格式错误").toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    private static JSONObject ok(String message, Object data) throws JSONException {
        return new JSONObject().put("Result", 1).put("Message", message).put("Data", data == null ? JSONObject.NULL : data);
    }

    private static JSONObject fail(String message) {
        try {
            return new JSONObject().put("Result", 0).put("Message", message).put("Data", JSONObject.NULL);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject call(String endpoint, JSONObject req) throws JSONException, IOException {
        if (endpoint.equals("login.do")) {
            return login(req.optString("code"));
        } else if (endpoint.equals("ac.do")) {
            return ok("", new JSONObject().put("new_user_num", NEW_USER_NUM).put("invite_num", INVITE_NUM));
        } else if (endpoint.equals("update.do")) {
            if (latestVersion <= req.optInt("versioncode")) {
                return fail("已是最新版本");
            }
            return ok("", new JSONObject().put("versioncode", latestVersion).put("desc", latestDesc)
                    .put("url", base + "/files/article_" + latestVersion + ".apk"));
        }

        User user = users.get(req.optString("userid"));
        if (user == null) {
            return fail("用户不存在，请重新登录");
        }
        switch (endpoint) {
            case "user.do":
                return ok("", userJson(user));
            case "num.do":
                return ok("", new JSONObject().put("num", user.num).put("email", user.email.isEmpty() ? 0 : 1));
            case "compare.do":
                return compare(user, req.optString("text"));
            case "compareresult.do":
                return compareResult(user, req.optJSONArray("ids"));
            case "sendarticle.do":
                return sendArticle(user, req.optString("email"), req.optJSONArray("ids"));
            case "his.do":
                return inviteInfo(user);
            case "invite.do":
                return invite(user, req.optString("icode").trim());
            case "cl.do":
                return taskList(user, pdfTasks, false);
            case "il.do":
                return taskList(user, photoTasks, true);
            case "rs.do":
                for (Task t : photoTasks) {
                    if (t.id == req.optInt("taskid") && t.uid.equals(user.uid)) {
                        t.reported = true;
                    }
                }
                return ok("", null);
            default:
                return null;
        }
    }

    private JSONObject login(String code) throws JSONException {
        if (code.isEmpty()) {
            return fail("微信授权失败，请重试");
        }
        String uid = wechatCodes.get(code);
        if (uid == null) {
            User u = new User();
            u.uid = "u" + nextId++;
            u.nickname = "微信用户" + u.uid.substring(1);
            u.avata = base + "/files/avatar.png";
            do {
                StringBuilder icode = new StringBuilder();
                for (int i = 0; i < 6; i++) {
                    icode.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
                }
                u.icode = icode.toString();
            } while (userByCode(u.icode) != null);
            users.put(u.uid, u);
            wechatCodes.put(code, u.uid);
            uid = u.uid;
        }
        return ok("登录成功", userJson(users.get(uid)));
    }

    private static JSONObject userJson(User u) throws JSONException {
        return new JSONObject().put("uid", u.uid).put("nickname", u.nickname).put("avata", u.avata).put("email", u.email);
    }

    private User userByCode(String icode) {
        for (User u : users.values()) {
            if (u.icode.equalsIgnoreCase(icode)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject compare(User user, String text) throws JSONException {
        if (text.trim().isEmpty()) {
            return fail("请输入内容后再提交！");
        }
        if (text.length() > user.num) {
            return fail("降重额度不足，邀请好友可获得免费字数！");
        }
        user.num -= text.length();
        Rewrite r = new Rewrite();
        r.uid = user.uid;
        r.texts = new String[]{
                synonyms(text),
                "换句话说，" + reverseClauses(text),
                "总而言之，" + synonyms(reverseSentences(text))};
        r.ids = new int[]{nextId++, nextId++, nextId++};
        JSONArray ids = new JSONArray();
        for (int id : r.ids) {
            rewrites.put(id, r);
            ids.put(id);
        }
        return ok("", new JSONObject().put("ids", ids).put("num", user.num));
    }

    /**
     * Each poll finds one more rewrite finished, up to three.
     */
    private JSONObject compareResult(User user, JSONArray ids) throws JSONException {
        Rewrite r = ids == null ? null : rewrites.get(ids.optInt(0));
        if (r == null || !r.uid.equals(user.uid)) {
            return fail("任务不存在");
        }
        r.finished = Math.min(3, r.finished + 1);
        JSONArray data = new JSONArray();
        for (int i = 0; i < r.finished; i++) {
            data.put(r.texts[i]);
        }
        return ok("", data);
    }

    private JSONObject sendArticle(User user, String email, JSONArray ids) throws JSONException, IOException {
        if (!email.isEmpty()) {
            user.email = email;
        }
        if (ids == null || ids.length() == 0) {
            return email.isEmpty() ? fail("请填写邮箱") : ok("邮箱修改成功", null);
        }
        if (user.email.isEmpty()) {
            return fail("请先填写邮箱");
        }
        StringBuilder mail = new StringBuilder("To: " + user.email + "\nSubject: AI降重结果\n");
        for (int i = 0; i < ids.length(); i++) {
            Rewrite r = rewrites.get(ids.optInt(i));
            if (r != null && r.uid.equals(user.uid)) {
                mail.append('\n').append(r.texts[Arrays.binarySearch(r.ids, ids.optInt(i))]).append('\n');
            }
        }
        Files.write(new File(dir, "mail-" + ++mails + ".txt").toPath(), mail.toString().getBytes(StandardCharsets.UTF_8));
        return ok("发送成功", null);
    }

    private JSONObject inviteInfo(User user) throws JSONException {
        String tips = "我在用AI降重，填写我的邀请码<font color='#ff952a'>" + user.icode + "</font>，"
                + "你我各得" + INVITE_NUM + "字降重额度！<br/>下载地址：" + base + "/files/download";
        return ok("", new JSONObject().put("icode", user.icode).put("picode", user.picode).put("tips", tips)
                .put("tips2", "您已填写好友的邀请码" + user.picode + "，获得" + INVITE_NUM + "字降重额度")
                .put("tips3", "填写好友的邀请码，获得" + INVITE_NUM + "字")
                .put("list", user.invites));
    }

    private JSONObject invite(User user, String icode) throws JSONException {
        User inviter = userByCode(icode);
        if (inviter == null) {
            return fail("邀请码不存在");
        }
        if (inviter == user) {
            return fail("不能填写自己的邀请码");
        }
        if (!user.picode.isEmpty()) {
            return fail("您已经填写过邀请码");
        }
        user.picode = inviter.icode;
        user.num += INVITE_NUM;
        inviter.num += INVITE_NUM;
        inviter.invites.put(new JSONObject().put("nickname", user.nickname).put("num", INVITE_NUM)
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return ok("提交成功，获得" + INVITE_NUM + "字降重额度", null);
    }

    /**
     * A user's tasks, newest first; for photos only the finished ones not yet reported.
     */
    private JSONObject taskList(User user, List<Task> tasks, boolean photos) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = tasks.size() - 1; i >= 0; i--) {
            Task t = tasks.get(i);
            if (!t.uid.equals(user.uid) || (photos && t.reported)) {
                continue;
            }
            JSONObject item = new JSONObject().put("id", t.id).put("url", t.url);
            if (photos) {
                item.put("size", t.size);
            } else {
                item.put("fname", t.fname).put("state", t.state).put("fsize", t.size)
                        .put("createtime", t.createtime).put("msg", t.msg);
            }
            list.put(item);
        }
        return ok("", new JSONObject().put("list", list));
    }

    private JSONObject upload(String endpoint, Map<String, Part> form) throws JSONException, IOException {
        Part file = form.get("file1");
        User user = form.containsKey("userid") ? users.get(new String(form.get("userid").data, StandardCharsets.UTF_8)) : null;
        if (user == null || file == null) {
            return fail("上传失败，请重新登录后再试");
        }
        final Task t = new Task();
        t.id = nextId++;
        t.uid = user.uid;
        t.createtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        if (endpoint.equals("c.do")) {
            t.fname = file.filename.replaceAll("(?i)\\.pdf$", "");
            pdfTasks.add(t);
            final byte[] pdf = file.data;
            queue.schedule(new TimerTask() {
                @Override
                public void run() {
                    convert(t, pdf);
                }
            }, QUEUE_DELAY);
            return ok("上传成功", new JSONObject().put("id", t.id));
        } else if (endpoint.equals("ik.do")) {
            int maxKb = Integer.parseInt(new String(form.get("size").data, StandardCharsets.UTF_8));
            byte[] jpeg = compressImage(file.data, maxKb);
            if (jpeg == null) {
                return fail("图片格式不支持，请选择其他图片");
            }
            File out = new File(dir, t.id + ".jpg");
            Files.write(out.toPath(), jpeg);
            t.url = base + "/files/" + out.getName();
            t.size = jpeg.length;
            t.state = 2;
            photoTasks.add(t);
            return ok("上传成功", new JSONObject().put("id", t.id));
        }
        return null;
    }

    private void convert(Task t, byte[] pdf) {
        String text = null;
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            text = new PDFTextStripper().getText(doc);
        } catch (IOException e) {
            // Not a readable PDF: the task fails with a message.
        }
        synchronized (this) {
            try {
                if (text == null) {
                    t.state = 3;
                    t.msg = "文件解析失败，请上传正确的PDF文件";
                    return;
                }
                File out = new File(dir, t.id + ".doc");
                Files.write(out.toPath(), rtf(text).getBytes(StandardCharsets.US_ASCII));
                t.url = base + "/files/" + out.getName();
                t.size = out.length();
                t.state = 2;
            } catch (IOException e) {
                t.state = 3;
                t.msg = "文件转换失败，请稍后再试";
            }
        }
    }

    /**
     * The text as an RTF document, which Word opens; characters past ASCII go as \\u escapes.
     */
    static String rtf(String text) {
        StringBuilder sb = new StringBuilder("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 SimSun;}}\\f0\\fs24 ");
        for (char c : text.toCharArray()) {
            if (c == '\n') {
                sb.append("\\par\n");
            } else if (c == '\\' || c == '{' || c == '}') {
                sb.append('\\').append(c);
            } else if (c > 127) {
                sb.append("\\u").append((int) (short) c).append('?');
            } else if (c != '\r') {
                sb.append(c);
            }
        }
        return sb.append('}').toString();
    }

    /**
     * A JPEG of at most maxKb kilobytes: lower quality first, then smaller dimensions; null when the
     * bytes are no image javax.imageio reads.
     */
    static byte[] compressImage(byte[] input, int maxKb) throws IOException {
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(input));
        if (src == null) {
            return null;
        }
        BufferedImage img = rgb(src, src.getWidth(), src.getHeight());
        float quality = 0.9f;
        while (true) {
            byte[] out = jpeg(img, quality);
            if (out.length <= maxKb * 1024 || img.getWidth() < 8 || img.getHeight() < 8) {
                return out;
            }
            if (quality > 0.35f) {
                quality -= 0.1f;
            } else {
                img = rgb(img, img.getWidth() * 4 / 5, img.getHeight() * 4 / 5);
            }
        }
    }

    private static BufferedImage rgb(Image src, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.drawImage(src.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, Color.WHITE, null);
        g.dispose();
        return img;
    }

    private static byte[] jpeg(BufferedImage img, float quality) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(img, null, null), param);
        } finally {
            writer.dispose();
        }
        return bytes.toByteArray();
    }

    /**
     * Swaps each listed word with its synonym, in either direction.
     */
    static String synonyms(String text) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        outer:
        while (i < text.length()) {
            for (String[] pair : SYNONYMS) {
                for (int k = 0; k < 2; k++) {
                    if (text.startsWith(pair[k], i)) {
                        sb.append(pair[1 - k]);
                        i += pair[k].length();
                        continue outer;
                    }
                }
            }
            sb.append(text.charAt(i++));
        }
        return sb.toString();
    }

    private static List<String> split(String text, String endings) {
        List<String> parts = new ArrayList<>();
        Matcher m = Pattern.compile("[^" + endings + "]+[" + endings + "]*").matcher(text);
        while (m.find()) {
            parts.add(m.group());
        }
        return parts;
    }

    /**
     * Each sentence with its comma-separated clauses in reverse order.
     */
    static String reverseClauses(String text) {
        StringBuilder sb = new StringBuilder();
        for (String sentence : split(text, "。！？!?\n")) {
            String body = sentence.replaceAll("[。！？!?\n]+$", "");
            List<String> clauses = new ArrayList<>(Arrays.asList(body.split("[，,]")));
            Collections.reverse(clauses);
            sb.append(String.join("，", clauses)).append(sentence.substring(body.length()));
        }
        return sb.toString();
    }

    /**
     * The sentences in reverse order.
     */
    static String reverseSentences(String text) {
        List<String> sentences = split(text, "。！？!?\n");
        Collections.reverse(sentences);
        return String.join("", sentences);
    }

    private static Map<String, Part> multipart(byte[] body, String contentType) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0 && pos + delimiter.length + 2 <= data.length && data[pos + delimiter.length] != '-') {
            int start = pos + delimiter.length + 2;
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(data, delimiter, headerEnd + 4);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(data, start, headerEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                Part part = new Part();
                part.filename = filename.find() ? filename.group(1) : null;
                part.data = Arrays.copyOfRange(data, headerEnd + 4, next);
                parts.put(name.group(1), part);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
