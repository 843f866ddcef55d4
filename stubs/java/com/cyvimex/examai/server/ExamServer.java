// Stand-in for the exam server the app talks to (examcloud API, pages, files, monitor WebSocket), working from exam-server-seed.json in memory.
package com.cyvimex.examai.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class ExamServer extends Dispatcher {
    private static final List<String> COMMANDS = Arrays.asList("COMMAND_START_PUSH", "COMMAND_STOP_PUSH", "COMMAND_SHOW_MESSAGE", "COMMAND_STOP_EXAM");
    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final String PC = "<div id=\"r\">加载中...</div><script>\n"
            + "var m=/examResultId=(\\d+)/.exec(location.hash),r=document.getElementById('r');\n"
            + "if(!m){r.textContent='没有答卷';}else{var x=new XMLHttpRequest();x.open('GET','result?examResultId='+m[1]);\n"
            + "x.onload=function(){var j=JSON.parse(x.responseText),d=j.data;if(j.code!=200){r.textContent=j.msg;return;}\n"
            + "var h='<h4>'+d.examName+'</h4><p>交卷时间：'+d.submitTime+(d.finalScore!=null?'　得分：'+d.finalScore:'')+'</p><ol>';\n"
            + "d.items.forEach(function(i){h+='<li>'+i.content+'<br>你的答案：'+(i.answer||'未作答')+(i.right?' ✓':' ✗ 正确答案：'+i.key)+'</li>';});\n"
            + "r.innerHTML=h+'</ol>';};x.send();}\n</script>";
    private static ExamServer running;

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private final MockWebServer server = new MockWebServer();
    private final long t0 = System.currentTimeMillis();
    private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final Random rnd = new SecureRandom();
    private final JsonObject seed, state = new JsonObject();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Object[]> captchas = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private String base;

    /** Starts the server on loopback (0 = a free port) once and returns its base URL, "http://127.0.0.1:PORT/". */
    public static synchronized String start(int port) throws IOException {
        if (running == null) {
            ExamServer s = new ExamServer();
            s.server.setDispatcher(s);
            s.server.start(InetAddress.getByName("127.0.0.1"), port);
            running = s;
        }
        return "http://127.0.0.1:" + running.server.getPort() + "/";
    }

    public static synchronized ExamServer get() {
        return running;
    }

    public static synchronized void stop() throws IOException {
        if (running != null) running.server.shutdown();
        running = null;
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String l; (l = in.readLine()) != null; ) if (!l.trim().isEmpty()) System.out.println(get().console(l));
    }

    private ExamServer() throws IOException {
        try (Reader r = new InputStreamReader(ExamServer.class.getResourceAsStream("/exam-server-seed.json"), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        }
        JsonObject s = seed.deepCopy();
        state.add("users", s.get("users"));
        state.add("examUsers", s.get("examUsers"));
        state.add("scores", new JsonArray());
        state.add("faceOrders", new JsonArray());
        files.put("files/agent.png", png(seed.getAsJsonObject("agent").get("iconText").getAsString(), 96, 96, 0));
        files.put("files/guide.pdf", pdf(seed.get("guide").getAsString()));
        for (JsonElement e : arr("users")) {
            JsonObject u = e.getAsJsonObject();
            String url = "";
            if (u.remove("face").getAsBoolean()) files.put(url = "files/face-" + u.get("userId") + ".png", png(u.get("loginName").getAsString().substring(0, 2).toUpperCase(), 120, 160, 0));
            u.addProperty("faceUrl", url);
        }
        for (JsonElement e : arr("examUsers")) {
            JsonObject row = e.getAsJsonObject();
            if (row.has("examTimeMin")) row.addProperty("examTime", fmt.format(new Date(t0 + row.remove("examTimeMin").getAsLong() * 60000)));
            if (!row.has("answers")) row.add("answers", new JsonObject());
            row.add("snapshots", new JsonArray());
        }
        for (JsonElement e : s.getAsJsonArray("scores")) {
            JsonObject sc = e.getAsJsonObject();
            arr("scores").add(result(find(arr("examUsers"), "examUserId", sc.get("examUserId").getAsString()), t0 + sc.get("submitMin").getAsLong() * 60000, sc));
        }
    }

    /** A copy of the stored state: users, examUsers (answers, snapshots, examTime, monitor), scores, faceOrders, sockets. */
    public synchronized JsonObject state() {
        JsonObject s = state.deepCopy();
        JsonArray ids = new JsonArray();
        for (String id : sockets.keySet()) ids.add(id);
        s.add("sockets", ids);
        return s;
    }

    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** A proctor line "<examUserId> <COMMAND> [text]"; the app matches the bare command, so only it is sent. */
    public String console(String line) {
        String[] p = line.trim().split("\\s+", 3);
        if (p.length < 2 || !COMMANDS.contains(p[1])) return "用法: <examUserId> <" + String.join("|", COMMANDS) + "> [text]";
        WebSocket ws = sockets.get(p[0]);
        return ws != null && ws.send(p[1]) ? p[0] + " <- " + p[1] : p[0] + " 没有监控连接";
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest req) throws InterruptedException {
        while (server.takeRequest(0, TimeUnit.SECONDS) != null) ;
        HttpUrl url = req.getRequestUrl();
        String path = url.encodedPath().substring(1), host = req.getHeader("Host");
        base = "http://" + (host == null ? "127.0.0.1:" + server.getPort() : host) + "/";
        JsonObject pages = seed.getAsJsonObject("pages");
        try {
            if (path.matches("examcloud/webSocket/\\w+/monitor")) return monitor(path.split("/")[2]);
            if (files.containsKey(path)) return new MockResponse().setHeader("Content-Type", type(path)).setBody(new Buffer().write(files.get(path)));
            if (path.matches("admin/\\w+\\.html") && pages.has(path.substring(6, path.length() - 5))) {
                JsonArray p = pages.getAsJsonArray(path.substring(6, path.length() - 5));
                return html(p.get(0).getAsString(), "<p>" + p.get(1).getAsString() + "</p>");
            }
            if (path.equals("pc/") || path.equals("pc/index.html")) return html("查看答卷", PC);
            if (path.equals("pc/result")) {
                JsonObject r = find(arr("scores"), "examResultId", url.queryParameter("examResultId"));
                if (r == null || r.get("visibleAnswerPaper").getAsInt() != 2) throw new Refuse(500, "答卷不存在或不公开");
                r = r.deepCopy();
                if (r.get("visibleResult").getAsInt() == 1) r.remove("finalScore");
                return rx(200, "success", r);
            }
            if (path.startsWith("examcloud/api/")) {
                String body = req.getBody().readUtf8();
                JsonObject b = body.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
                return rx(200, "success", api(path.substring(14), b));
            }
            return rx(404, "没有这个地址", null).setResponseCode(404);
        } catch (Refuse e) {
            return rx(e.code, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            return rx(500, "请求数据有误", null);
        }
    }

    private JsonElement api(String name, JsonObject b) throws Exception {
        switch (name) {
            case "login/captcha": {
                String code = "", uuid = UUID.randomUUID().toString();
                captchas.values().removeIf(c -> (Long) c[1] < System.currentTimeMillis());
                for (int i = 0; i < 4; i++) code += CHARS.charAt(rnd.nextInt(CHARS.length()));
                captchas.put(uuid, new Object[]{code, System.currentTimeMillis() + 300000});
                JsonObject c = obj("uuid", uuid);
                c.addProperty("code", code);
                c.addProperty("captcha", Base64.getEncoder().encodeToString(png(code, 100, 40, 6)));
                return c;
            }
            case "login/login": {
                Object[] c = captchas.get(s(b, "uuid"));
                if (c == null || (Long) c[1] < System.currentTimeMillis()) throw new Refuse(8004, "验证码已过期");
                if (!((String) c[0]).equalsIgnoreCase(s(b, "captcha"))) throw new Refuse(500, "验证码不正确");
                JsonObject u = find(arr("users"), "loginName", s(b, "loginName"));
                if (u == null || !u.get("loginPwd").getAsString().equals(s(b, "loginPwd"))) throw new Refuse(500, "账号或密码错误");
                captchas.remove(s(b, "uuid"));
                String t = UUID.randomUUID().toString();
                tokens.put(t, u.get("userId").getAsInt());
                JsonObject o = obj("token", t);
                o.addProperty("expire", 604800);
                return o;
            }
        }
        Integer uid = tokens.get(s(b, "token"));
        if (uid == null) throw new Refuse(8003, "token无效");
        JsonObject u = find(arr("users"), "userId", uid + "");
        switch (name) {
            case "login/myInfo": {
                JsonObject p = new JsonObject();
                for (String k : new String[]{"userId", "userName", "loginName", "sex", "studentNo"}) p.add(k, u.get(k));
                p.addProperty("faceUrl", abs(u.get("faceUrl").getAsString()));
                return wrap("user", p);
            }
            case "login/updPwd":
                if (!u.get("loginPwd").getAsString().equals(s(b, "oldPwd"))) throw new Refuse(500, "原密码错误");
                if (s(b, "loginPwd").trim().isEmpty()) throw new Refuse(500, "新密码不能为空");
                u.addProperty("loginPwd", s(b, "loginPwd"));
                return new JsonObject();
            case "login/addPerson": {
                String path = store("face-" + uid, b);
                u.addProperty("faceUrl", path);
                return obj("faceUrl", abs(path));
            }
            case "login/aboutUs": {
                JsonObject a = obj("agentIcon", abs("files/agent.png"));
                a.add("aboutUs", seed.getAsJsonObject("agent").get("aboutUs"));
                return wrap("agent", a);
            }
            case "login/sysDescList":
            case "login/sysSetParams":
            case "login/liveParams":
            case "login/faceVerifyParams":
                return seed.get(name.substring(6).replace("List", "s"));
            case "exam/getExamList": {
                JsonArray a = new JsonArray();
                for (JsonElement e : arr("examUsers")) if (e.getAsJsonObject().get("userId").getAsInt() == uid) a.add(info(e.getAsJsonObject()));
                return a;
            }
            case "exam/getExamById":
                return info(row(b, uid));
            case "exam/getTestInfo": {
                JsonObject row = open(b, uid), exam = exam(row), t = new JsonObject();
                if (!row.has("examTime")) row.addProperty("examTime", fmt.format(new Date()));
                for (String k : new String[]{"examName", "oneWord", "answerLength", "detectInprocess"}) t.add(k, ex(exam, k));
                t.add("examTime", row.get("examTime"));
                JsonArray et = new JsonArray();
                int total = 0;
                for (JsonElement p : paper(exam)) {
                    JsonObject part = p.getAsJsonObject().deepCopy();
                    int sum = 0;
                    for (JsonElement q : part.getAsJsonArray("questionList")) {
                        sum += q.getAsJsonObject().remove("score").getAsInt();
                        q.getAsJsonObject().remove("key");
                    }
                    part.addProperty("scoreTotal", sum);
                    total += sum;
                    et.add(part);
                }
                t.addProperty("scoreTotal", total);
                t.add("etList", et);
                return t;
            }
            case "exam/submitSignleExam": {
                JsonObject row = open(b, uid);
                boolean known = false;
                for (JsonObject q : questions(exam(row))) known |= q.get("questionId").getAsString().equals(s(b, "questionId"));
                if (!known) throw new Refuse(500, "题目不存在");
                row.getAsJsonObject("answers").addProperty(s(b, "questionId"), s(b, "answer"));
                return obj("questionId", s(b, "questionId"));
            }
            case "exam/submitPicExam": {
                JsonObject row = open(b, uid);
                JsonArray sn = row.getAsJsonArray("snapshots");
                String path = store("snap-" + row.get("examUserId") + "-" + (sn.size() + 1), b);
                sn.add(path);
                return obj("url", abs(path));
            }
            case "exam/submitTest": {
                JsonObject row = open(b, uid), r = result(row, System.currentTimeMillis(), new JsonObject());
                row.addProperty("state", 3);
                arr("scores").add(r);
                JsonObject o = new JsonObject();
                o.addProperty("score", r.get("finalScore").getAsInt());
                o.add("examResultId", r.get("examResultId"));
                return o;
            }
            case "exam/lookAllScore": {
                JsonArray a = new JsonArray(), all = arr("scores");
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject r = all.get(i).getAsJsonObject(), o = new JsonObject();
                    if (r.get("userId").getAsInt() != uid) continue;
                    for (String k : new String[]{"examName", "submitTime", "finalScore", "visibleResult", "visibleAnswerPaper", "examResultId"}) o.add(k, r.get(k));
                    a.add(o);
                }
                return a;
            }
            case "faceVerify/createAppFaceOrder": {
                JsonObject d = new JsonObject();
                String no = String.format("ORD%d%04d", System.currentTimeMillis(), arr("faceOrders").size() + 1), nonce = hex(), faceId = hex();
                String appId = seed.getAsJsonObject("faceVerifyParams").get("appId").getAsString();
                byte[] sha = MessageDigest.getInstance("SHA-1").digest((appId + no + nonce + "1.0.0" + uid + faceId).getBytes(StandardCharsets.UTF_8));
                d.addProperty("orderNo", no);
                d.addProperty("appId", appId);
                d.addProperty("sign", String.format("%040x", new BigInteger(1, sha)));
                d.addProperty("faceId", faceId);
                d.addProperty("version", "1.0.0");
                d.addProperty("nonce", nonce);
                d.addProperty("userId", uid + "");
                JsonObject order = d.deepCopy();
                order.addProperty("examUserId", s(b, "examUserId"));
                order.addProperty("queried", false);
                arr("faceOrders").add(order);
                return wrap("data", d);
            }
            case "faceVerify/createQueryfaceRecord": {
                JsonObject order = find(arr("faceOrders"), "orderNo", s(b, "orderNo"));
                if (order == null || !order.get("userId").getAsString().equals(uid + "")) throw new Refuse(500, "人脸核身订单不存在");
                order.addProperty("queried", true);
                order.addProperty("queryTime", fmt.format(new Date()));
                return obj("orderNo", s(b, "orderNo"));
            }
        }
        throw new Refuse(404, "没有这个接口");
    }

    private MockResponse monitor(final String id) {
        final JsonObject row = find(arr("examUsers"), "examUserId", id);
        if (row == null) return rx(404, "考试不存在", null).setResponseCode(404);
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                sockets.put(id, ws);
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                synchronized (ExamServer.this) {
                    row.addProperty("monitor", text);
                }
                if (text.equals("ping")) ws.send("pong");
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                sockets.remove(id, ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                sockets.remove(id, ws);
            }
        });
    }

    // One exam row as the app's ExamInfo: row values, then user values, then the exam's, then the defaults.
    private JsonObject info(JsonObject row) {
        JsonObject exam = exam(row), u = find(arr("users"), "userId", row.get("userId").getAsString()), o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("examDefaults").entrySet()) {
            String k = e.getKey();
            o.add(k, row.has(k) ? row.get(k) : u.has(k) ? u.get(k) : exam.has(k) ? exam.get(k) : e.getValue());
        }
        o.addProperty("startDate", fmt.format(new Date(time(exam, "startMin"))));
        o.addProperty("endDate", fmt.format(new Date(time(exam, "endMin"))));
        int total = 0;
        for (JsonObject q : questions(exam)) total += q.get("score").getAsInt();
        o.addProperty("scoreTotal", total);
        o.addProperty("testIds", exam.get("paperId").getAsString());
        o.addProperty("examIcon", abs(o.get("examIcon").getAsString()));
        o.addProperty("faceUrl", abs(o.get("faceUrl").getAsString()));
        return o;
    }

    private JsonObject open(JsonObject b, int uid) {
        JsonObject row = row(b, uid), exam = exam(row);
        long now = System.currentTimeMillis();
        if (now > time(exam, "endMin")) throw new Refuse(8001, "考试已结束");
        if (now < time(exam, "startMin")) throw new Refuse(500, "考试未开始");
        if (row.get("state").getAsInt() == 3) throw new Refuse(500, "你已完成该科目考试");
        if (row.get("state").getAsInt() == 2 && ex(exam, "allowResume").getAsInt() == 2) throw new Refuse(500, "考试异常退出，不允许恢复");
        return row;
    }

    // Scores the row's answers against the key; the items are what the answer sheet page shows.
    private JsonObject result(JsonObject row, long when, JsonObject over) {
        JsonObject exam = exam(row), r = new JsonObject(), answers = row.getAsJsonObject("answers");
        JsonArray items = new JsonArray();
        int score = 0, id = 500;
        for (JsonObject q : questions(exam)) {
            JsonObject it = new JsonObject();
            String qid = q.get("questionId").getAsString(), a = answers.has(qid) ? answers.get(qid).getAsString().trim() : "", key = q.get("key").getAsString();
            boolean right = a.equalsIgnoreCase(key.trim());
            if (right) score += q.get("score").getAsInt();
            it.add("content", q.get("content"));
            it.addProperty("answer", a);
            it.addProperty("key", key);
            it.addProperty("right", right);
            items.add(it);
        }
        for (JsonElement e : arr("scores")) id = Math.max(id, e.getAsJsonObject().get("examResultId").getAsInt());
        r.addProperty("examResultId", id + 1);
        r.add("examUserId", row.get("examUserId"));
        r.add("userId", row.get("userId"));
        r.add("examName", exam.get("examName"));
        r.addProperty("submitTime", fmt.format(new Date(when)));
        r.addProperty("finalScore", score + "");
        r.add("visibleResult", ex(exam, "visibleResult"));
        r.add("visibleAnswerPaper", ex(exam, "visibleAnswerPaper"));
        r.add("items", items);
        for (Map.Entry<String, JsonElement> e : over.entrySet()) if (!e.getKey().endsWith("Min")) r.add(e.getKey(), e.getValue());
        return r;
    }

    private String store(String name, JsonObject b) {
        byte[] data = Base64.getMimeDecoder().decode(s(b, "fileBase64"));
        if (data.length == 0) throw new Refuse(500, "图片为空");
        String ext = s(b, "extName").toLowerCase().replaceAll("[^a-z0-9]", ""), path = "files/" + name + "." + (ext.isEmpty() ? "jpg" : ext);
        files.put(path, data);
        return path;
    }

    private JsonObject row(JsonObject b, int uid) {
        JsonObject r = find(arr("examUsers"), "examUserId", s(b, "examUserId"));
        if (r == null || r.get("userId").getAsInt() != uid) throw new Refuse(500, "考试不存在");
        return r;
    }

    private JsonObject exam(JsonObject row) {
        return find(seed.getAsJsonArray("exams"), "examId", row.get("examId").getAsString());
    }

    private JsonElement ex(JsonObject exam, String k) {
        return exam.has(k) ? exam.get(k) : seed.getAsJsonObject("examDefaults").get(k);
    }

    private JsonArray paper(JsonObject exam) {
        return seed.getAsJsonObject("papers").getAsJsonArray(exam.get("paperId").getAsString());
    }

    private List<JsonObject> questions(JsonObject exam) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement p : paper(exam)) for (JsonElement q : p.getAsJsonObject().getAsJsonArray("questionList")) l.add(q.getAsJsonObject());
        return l;
    }

    private long time(JsonObject exam, String k) {
        return t0 + exam.get(k).getAsLong() * 60000;
    }

    private JsonArray arr(String k) {
        return state.getAsJsonArray(k);
    }

    private static JsonObject find(JsonArray a, String k, String v) {
        for (JsonElement e : a) if (e.getAsJsonObject().get(k).getAsString().equals(v)) return e.getAsJsonObject();
        return null;
    }

    private static String s(JsonObject b, String k) {
        return b.has(k) && !b.get(k).isJsonNull() ? b.get(k).getAsString() : "";
    }

    private static JsonObject obj(String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty(k, v);
        return o;
    }

    private static JsonObject wrap(String k, JsonElement v) {
        JsonObject o = new JsonObject();
        o.add(k, v);
        return o;
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String abs(String path) {
        return path.isEmpty() ? "" : base + path;
    }

    private static String type(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1);
        return ext.equals("pdf") ? "application/pdf" : "image/" + (ext.equals("jpg") ? "jpeg" : ext);
    }

    private static MockResponse rx(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(o.toString());
    }

    private static MockResponse html(String title, String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
    }

    private byte[] png(String text, int w, int h, int lines) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF3FA));
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < lines; i++) {
            g.setColor(new Color(rnd.nextInt(0xFFFFFF)));
            g.drawLine(rnd.nextInt(w), rnd.nextInt(h), rnd.nextInt(w), rnd.nextInt(h));
        }
        g.setColor(new Color(0x2A5CAA));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.min(h * 3 / 5, w * 3 / (2 * text.length()))));
        FontMetrics fm = g.getFontMetrics();
        g.drawString(text, (w - fm.stringWidth(text)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] pdf(String text) {
        String content = "BT /F1 16 Tf 72 760 Td (" + text.replaceAll("([()\\\\])", "\\\\$1") + ") Tj ET";
        String[] objs = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>", "<</Length " + content.length() + ">>\nstream\n" + content + "\nendstream"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", sb.length()));
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int at = sb.length();
        sb.append(xref).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(at).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static class Refuse extends RuntimeException {
        final int code;

        Refuse(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
