/*
 * Stand-in of the app's cloud: the AI records part (not part of the app's build; compiled with the
 * start run). Written from BsAiApi in com/base/baseus/api and the beans it reads. It keeps in
 * memory, for each signed-in account, the AI translation records (a conversation, its title and
 * its question-and-answer lines), the AI talk messages, the translation time used and the AI
 * record files uploaded (ControlApi's appsummary file token and callback), and lists them back. The
 * AI itself (agents, rights, drawing, transcribing) and the file storage are outside services and
 * are not rebuilt: their paths answer empty, and the token names no storage.
 */
package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps in memory, per account, the AI translation records, talk messages, translation time used
 * and AI record files, and registers the cloud paths that fill and list them. Each handler finds
 * its account's data through call.account(). Records are keyed by conversation id. Their lines are
 * appended oldest first, and Accounts.page reverses whatever it is given, so lists are built
 * oldest first to come back newest first. A file is created by getStsUploadToken with "uploaded"
 * false; uploadCallback sets it true, and only such files show in files/page.
 */
final class AiRecords {
    /** account key -> conversation id -> record (its lines under "lines") */
    static final Map<String, Map<String, Map<String, Object>>> RECORDS = new ConcurrentHashMap<>();
    /** account key -> talk messages, oldest first */
    static final Map<String, List<JsonObject>> TALKS = new ConcurrentHashMap<>();
    /** account key -> translation time used */
    static final Map<String, Long> USE_TIME = new ConcurrentHashMap<>();
    /** account key -> AI record files, oldest first, as AiRecordFileItem (and "uploaded" once called back) */
    static final Map<String, List<Map<String, Object>>> FILES = new ConcurrentHashMap<>();

    private AiRecords() {
    }

    /**
     * computeIfAbsent stores an empty map for an account on its first use, so a listing for a new
     * account gives an empty page instead of a refusal.
     */
    private static Map<String, Map<String, Object>> records(CloudServer.Call call) throws CloudServer.Refused {
        return RECORDS.computeIfAbsent(call.account(), account -> new ConcurrentHashMap<>());
    }

    /**
     * Gives null for a null object, a missing field or a JSON null. getAsString turns a number
     * into its text (an id of 42 gives "42"), which is what lets updateTalk compare the ids it
     * stored as numbers.
     */
    private static String text(JsonObject json, String name) {
        return json != null && json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    /**
     * A call without a JSON body is refused with code 1 before anything is stored.
     */
    private static JsonObject json(CloudServer.Call call) throws CloudServer.Refused {
        if (call.json == null) throw new CloudServer.Refused(1, "a JSON body is required");
        return call.json;
    }

    /**
     * Unchecked cast; every record made in /app/agentTranslateRecord puts a CopyOnWriteArrayList
     * of line maps under "lines".
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> lines(Map<String, Object> record) {
        return (List<Map<String, Object>>) record.get("lines");
    }

    /** The record as AiTranslationRecordData, without its lines. */
    private static Map<String, Object> summary(Map<String, Object> record) {
        // A copy, so removing "lines" leaves the stored record and its lines in place; the values
        // themselves are shared, not copied.
        Map<String, Object> summary = new LinkedHashMap<>(record);
        summary.remove("lines");
        return summary;
    }

    static void register(CloudServer cloud) {
        cloud.on("/app/agentTranslateRecord", call -> {
            JsonObject json = json(call);
            String conversation = call.require("conversationId");
            long now = System.currentTimeMillis();
            // Only the first call for a conversation sets its account, sn (from the JSON body),
            // tranType (from the parameters) and createTimestamp; later calls only add lines and
            // move updateTimestamp.
            Map<String, Object> record = records(call).computeIfAbsent(conversation, id -> {
                Map<String, Object> created = new LinkedHashMap<>();
                created.put("id", Accounts.IDS.getAndIncrement());
                // The record keeps the account key of the caller's session, or null when the call
                // carries no token.
                created.put("account", call.token == null ? null : cloud.sessions.get(call.token));
                created.put("conversationId", id);
                created.put("sn", text(json, "sn"));
                created.put("tranType", call.param("tranType") == null ? 0 : Integer.parseInt(call.param("tranType")));
                created.put("title", null);
                created.put("createTimestamp", now);
                created.put("lines", new CopyOnWriteArrayList<Map<String, Object>>());
                return created;
            });
            // Lines are added in the order of the list, so a record's lines stay oldest first; a
            // body without a "list" array only refreshes updateTimestamp.
            if (json.has("list") && json.get("list").isJsonArray()) {
                for (JsonElement element : json.getAsJsonArray("list")) {
                    JsonObject item = element.getAsJsonObject();
                    Map<String, Object> line = new LinkedHashMap<>();
                    line.put("id", Accounts.IDS.getAndIncrement());
                    line.put("account", record.get("account"));
                    line.put("conversationId", conversation);
                    line.put("sn", record.get("sn"));
                    line.put("createTimestamp", now);
                    line.put("updateTimestamp", now);
                    for (String name : new String[]{"question", "answer", "chatId"}) line.put(name, text(item, name));
                    // role and scene default to 0 when the item leaves them out.
                    line.put("role", item.has("role") ? item.get("role").getAsInt() : 0);
                    line.put("scene", item.has("scene") ? item.get("scene").getAsInt() : 0);
                    lines(record).add(line);
                    // a record is named by its first question until it is renamed
                    if (record.get("title") == null) record.put("title", line.get("question"));
                }
            }
            // Set on every call, so pageRecord's order follows the last write to a record, not its
            // creation.
            record.put("updateTimestamp", now);
            return new LinkedHashMap<>();
        });
        cloud.on("/app/agentTranslateRecord/pageRecord", call -> {
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> record : records(call).values()) {
                if (call.param("tranType") == null || String.valueOf(record.get("tranType")).equals(call.param("tranType"))) kept.add(summary(record));
            }
            // Oldest update first, because page() reverses: records last updated at 100 and 200
            // come back as [200, 100].
            kept.sort((a, b) -> Long.compare((Long) a.get("updateTimestamp"), (Long) b.get("updateTimestamp")));
            return Accounts.page(kept, call);
        });
        cloud.on("/app/agentTranslateRecord/pageRecordDetail", call -> {
            Map<String, Object> record = records(call).get(call.require("conversationId"));
            // An unknown conversation gives an empty page, not a refusal; the list is copied so
            // that the reverse below leaves the stored lines in order.
            List<Map<String, Object>> lines = new ArrayList<>(record == null ? new ArrayList<>() : lines(record));
            // page() lists newest first; "createTimestamp,asc" asks for the oldest first
            if (String.valueOf(call.param("sort")).endsWith(",asc")) java.util.Collections.reverse(lines);
            return Accounts.page(lines, call);
        });
        cloud.on("/app/agentTranslateRecord/delete", call -> {
            Map<String, Map<String, Object>> records = records(call);
            JsonObject json = json(call);
            if (json.has("ids") && json.get("ids").isJsonArray()) {
                // Ids are conversation ids, read as strings; ids the account does not hold are
                // passed over.
                for (JsonElement id : json.getAsJsonArray("ids")) records.remove(id.getAsString());
            }
            return new LinkedHashMap<>();
        });
        cloud.on("/app/agentTranslateRecord/renameRecord", call -> {
            Map<String, Object> record = records(call).get(call.require("conversationId"));
            if (record == null) throw new CloudServer.Refused(1, "No such record");
            record.put("title", call.require("title"));
            return new LinkedHashMap<>();
        });
        cloud.on("/app/agent/translateUseTime", call -> {
            // merge adds to the account's running total: 30 then 45 gives 75; the first call just
            // stores its value.
            USE_TIME.merge(call.account(), Long.parseLong(call.require("useTime")), Long::sum);
            return new LinkedHashMap<>();
        });

        cloud.on("/api/v2/appsummary/file/getStsUploadToken", call -> {
            Map<String, Object> file = new LinkedHashMap<>();
            // The id comes from the counter shared with accounts and records, stored as a string;
            // fileRef is built from it ("file/" + id).
            String id = String.valueOf(Accounts.IDS.getAndIncrement());
            file.put("id", id);
            file.put("fileName", call.param("fileName"));
            file.put("fileSize", Long.parseLong(call.require("fileSize")));
            file.put("duration", call.param("duration") == null ? null : Long.parseLong(call.param("duration")));
            file.put("mediaType", call.require("mediaType"));
            file.put("fileCreateTime", Long.parseLong(call.require("fileCreateTime")));
            file.put("fileRef", "file/" + id);
            file.put("conversationId", null);
            file.put("viewed", false);
            file.put("transcriptType", null);
            file.put("fileViewName", call.param("fileName"));
            file.put("uploaded", false);
            FILES.computeIfAbsent(call.account(), account -> new CopyOnWriteArrayList<>()).add(file);
            Map<String, Object> token = new LinkedHashMap<>();
            for (String name : new String[]{"fileRef", "mediaType"}) token.put(name, file.get(name));
            token.put("fileId", id);
            // No storage stands behind the token, so every provider and credential field is an
            // empty string and expireSec is 0.
            for (String name : new String[]{"cloudProvider", "bucket", "region", "endpoint", "accessKeyId", "secretAccessKey", "sessionToken"}) token.put(name, "");
            token.put("objectKeyPrefix", file.get("fileRef"));
            token.put("expireSec", 0);
            return token;
        });
        cloud.on("/api/v2/appsummary/file/uploadCallback", call -> {
            String id = call.require("fileId");
            // The fileId parameter is compared with the stored string id; an account with no
            // files, or an id it does not hold, ends in "No such file".
            for (Map<String, Object> file : FILES.getOrDefault(call.account(), new ArrayList<>())) {
                if (file.get("id").equals(id)) {
                    file.put("conversationId", call.param("conversationId"));
                    file.put("transcriptType", call.param("transcriptType"));
                    file.put("uploaded", true);
                    return Map.of("fileRef", file.get("fileRef"));
                }
            }
            throw new CloudServer.Refused(1, "No such file");
        });
        cloud.on("/api/v2/appsummary/files/page", call -> {
            // newest first, `limit` a page; cursor and nextCursor are the id below which the next page starts
            long cursor = call.param("cursor") == null ? Long.MAX_VALUE : Long.parseLong(call.param("cursor"));
            int limit = call.param("limit") == null ? 20 : Integer.parseInt(call.param("limit"));
            List<Map<String, Object>> uploaded = new ArrayList<>();
            for (Map<String, Object> file : FILES.getOrDefault(call.account(), new ArrayList<>())) {
                // Inserting at the front reverses the oldest-first list, so uploaded runs newest
                // first, which is also highest id first.
                if (Boolean.TRUE.equals(file.get("uploaded"))) uploaded.add(0, file);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> file : uploaded) {
                // Keeps the first `limit` files whose id is below the cursor. With uploaded ids 9,
                // 7, 5, 3 and limit 2: no cursor gives 9 and 7 with nextCursor 7; cursor 7 then
                // gives 5 and 3, and since 3 is last, nextCursor is null.
                if (Long.parseLong((String) file.get("id")) < cursor && rows.size() < limit) rows.add(file);
            }
            boolean more = !rows.isEmpty() && uploaded.indexOf(rows.get(rows.size() - 1)) < uploaded.size() - 1;
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("rows", rows);
            // current is the number of rows on this page, not a page index.
            page.put("current", rows.size());
            page.put("total", uploaded.size());
            page.put("nextCursor", more ? Long.parseLong((String) rows.get(rows.size() - 1).get("id")) : null);
            return page;
        });

        cloud.on("/app/agent/saveTalk", call -> {
            // The body is copied before the id is added, so the stored talk is its own object,
            // apart from the call's JSON.
            JsonObject talk = json(call).deepCopy();
            long id = Accounts.IDS.getAndIncrement();
            talk.addProperty("id", id);
            TALKS.computeIfAbsent(call.account(), account -> new CopyOnWriteArrayList<>()).add(talk);
            // The new talk's id is the whole result.
            return id;
        });
        cloud.on("/app/agent/updateTalk", call -> {
            JsonObject talk = json(call).deepCopy();
            List<JsonObject> talks = TALKS.computeIfAbsent(call.account(), account -> new CopyOnWriteArrayList<>());
            // The talk is matched by the "id" in its body; a body without one matches no stored
            // talk and is refused.
            String id = text(talk, "id");
            for (int i = 0; i < talks.size(); i++) {
                if (text(talks.get(i), "id").equals(id)) {
                    talks.set(i, talk);
                    return id;
                }
            }
            throw new CloudServer.Refused(1, "No such talk");
        });
        cloud.on("/app/agent/getTalk", call -> {
            List<JsonObject> talks = TALKS.getOrDefault(call.account(), new ArrayList<>());
            // An indexId that is absent, 0 or negative means starting from the newest talk.
            long before = call.param("indexId") == null ? 0 : Long.parseLong(call.param("indexId"));
            int size = call.param("size") == null ? 20 : Integer.parseInt(call.param("size"));
            List<JsonObject> older = new ArrayList<>();
            for (JsonObject talk : talks) if (before <= 0 || talk.get("id").getAsLong() < before) older.add(talk);
            // the newest `size` of them, oldest first; hasData tells that older ones remain
            List<JsonObject> page = older.subList(Math.max(0, older.size() - size), older.size());
            Map<String, Object> result = new LinkedHashMap<>();
            // With 25 older talks and size 20, the page holds the newest 20 and hasData is 1; with
            // 20 or fewer it is 0.
            result.put("hasData", older.size() > page.size() ? 1 : 0);
            result.put("contentDtoList", page);
            return result;
        });
    }
}
