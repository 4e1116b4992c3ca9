package com.global.sdk.manager;

import com.global.sdk.GMSDK;
import com.global.sdk.util.SharedPreferencesUtil;
import com.gm.wzsgdcz.sdk.model.User;
import com.gm88.gmutils.SDKLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that logged in on this device, newest first, kept as a JSON array in the file
 * gm_users.json of the app's files dir. Older versions kept them as a JSON array in the
 * SharedPreferences key gm_user_list; saveToFile moves those into the file.
 */
public class FileUserInfoManager {

    private static final String TAG = "FileUserInfoManager";
    private static final String OLD_KEY = "gm_user_list";
    private static final String FILE_NAME = "gm_users.json";
    private static final FileUserInfoManager instance = new FileUserInfoManager();

    private final Gson gson = new Gson();

    private FileUserInfoManager() {
    }

    public static FileUserInfoManager getInstance() {
        return instance;
    }

    /** The accounts kept the old way (empty when none). */
    public List<User> getUserListOld() {
        return parse(SharedPreferencesUtil.getString(OLD_KEY, ""));
    }

    /** Moves the old accounts into the file store, after the ones already there, and clears the old key. */
    public synchronized void saveToFile() {
        // Entries already in the file keep their order and win over old entries with the same uid.
        List<User> users = readFile();
        for (User old : getUserListOld()) {
            if (indexOf(users, old.getUid()) < 0) {
                users.add(old);
            }
        }
        // The old key is cleared only after the file is written, so a failed write leaves the old
        // list for the next try.
        if (writeFile(users)) {
            SharedPreferencesUtil.saveString(OLD_KEY, "");
        }
    }

    /** The last logged-in account, or null. */
    public synchronized User getLastUser() {
        List<User> users = readFile();
        // Index 0 is the newest, because saveUser always puts the user there.
        return users.isEmpty() ? null : users.get(0);
    }

    /** Keeps the user as the last logged-in account, replacing the entry with the same uid. */
    public synchronized void saveUser(User user) {
        // Read, change and write all happen under the instance lock, so two concurrent saves
        // cannot lose each other's entry.
        List<User> users = readFile();
        int i = indexOf(users, user.getUid());
        if (i >= 0) {
            users.remove(i);
        }
        users.add(0, user);
        // A failed write is only logged, and the caller is not told.
        writeFile(users);
    }

    private static int indexOf(List<User> users, String uid) {
        for (int i = 0; i < users.size(); i++) {
            String u = users.get(i).getUid();
            // Exact uid match, where a null uid matches another null uid. Only the first match is
            // returned.
            if (u == null ? uid == null : u.equals(uid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Null, empty or unparsable JSON gives an empty list. Null entries such as [null] are dropped,
     * so callers never see a null user.
     */
    private List<User> parse(String json) {
        List<User> users = null;
        if (json != null && !json.isEmpty()) {
            try {
                users = gson.fromJson(json, new TypeToken<List<User>>() {
                }.getType());
            } catch (RuntimeException e) {
                SDKLog.e(TAG, "bad user list", e);
            }
        }
        // Always a new ArrayList, so callers may add to it and remove from it freely.
        List<User> result = new ArrayList<User>();
        if (users != null) {
            for (User u : users) {
                if (u != null) {
                    result.add(u);
                }
            }
        }
        return result;
    }

    private File file() {
        // GMSDK.getApplication must be set before any read or write.
        return new File(GMSDK.getApplication().getFilesDir(), FILE_NAME);
    }

    private List<User> readFile() {
        File f = file();
        if (!f.exists()) {
            return new ArrayList<User>();
        }
        try (InputStream in = new FileInputStream(f)) {
            // Sized from the file length. If the file is shorter when read, the loop stops early
            // and only the n bytes read are decoded.
            byte[] data = new byte[(int) f.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                // -1 marks the end of the stream.
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return parse(new String(data, 0, n, StandardCharsets.UTF_8));
        } catch (IOException e) {
            SDKLog.e(TAG, "read users failed", e);
            return new ArrayList<User>();
        }
    }

    private boolean writeFile(List<User> users) {
        // Opening truncates the file, and the whole list is rewritten each time.
        try (OutputStream out = new FileOutputStream(file())) {
            out.write(gson.toJson(users).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            SDKLog.e(TAG, "write users failed", e);
            return false;
        }
    }
}
