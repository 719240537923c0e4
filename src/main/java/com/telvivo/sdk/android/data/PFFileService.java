/*
 * Maps each kind of stored object to a path under a "pf" folder in the app's files directory and
 * moves it through one JSON read/write pair. Each list, such as the forms index or the pending
 * list, is read, changed and rewritten whole, and the shared lock keeps two such updates from
 * interleaving. A conduct's data sits under submissions/<form>/<conduct>: a folder of attachments
 * with its answers and its own questions as sibling files. Reads give null, or an empty list for
 * most lists, when nothing is stored, while a failed write throws IllegalStateException.
 */
package com.telvivo.sdk.android.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvivo.sdk.android.model.GetFormDataResponse;
import com.telvivo.sdk.android.model.PFAsset;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFFormCategory;
import com.telvivo.sdk.android.model.Contacts.GetGroupResponse;
import com.telvivo.sdk.android.model.Contacts.GetUserResponse;
import com.telvivo.sdk.android.model.conduct.UserAnswersResponse;
import com.telvivo.sdk.android.model.maintenance.GetMenusResponse;
import com.telvivo.sdk.android.model.maintenance.MaintenanceConfigResponse;
import com.telvivo.sdk.android.model.onlineEdit.PFOnlineEditResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The on-device store, in the app's private files: config, menus, user, assets, the forms index
 * with each form's questions and icon, the pending list with each conduct's answers and
 * attachments, and contacts. Objects are kept as JSON. Callers on several threads share it, so
 * every access is synchronised.
 */
@Singleton
public class PFFileService {

    /**
     * File names are relative to root(); a name with a folder part, like the contacts one, has its
     * folder created on first write.
     */
    private static final String CONFIG = "maintenance.json";
    private static final String MENUS = "menus.json";
    private static final String OFFLINE_USER = "offline_user.json";
    private static final String ASSETS = "assets.json";
    private static final String FORMS_INDEX = "forms_index.json";
    private static final String CATEGORIES = "categories.json";
    private static final String PENDING = "pending.json";
    private static final String CONTACTS_GROUPS = "contacts/groups.json";

    /**
     * Supplies the Context that locates the root folder and the asset list that storeAssetsArray
     * records.
     */
    private final PFService service;
    private final Gson gson = new Gson();

    @Inject
    public PFFileService(PFService service) {
        this.service = service;
    }

    /**
     * Every stored path resolves here, so "forms/42/questions.json" becomes
     * <filesDir>/pf/forms/42/questions.json.
     */
    private File root() {
        return new File(service.getOptions().getContext().getFilesDir(), "pf");
    }

    private File file(String name) {
        return new File(root(), name);
    }

    /**
     * Gives null both when the file is absent and when reading it fails with an IOException, so
     * callers cannot tell the two apart.
     */
    private <T> T read(String name, Type type) {
        File f = file(name);
        if (!f.exists()) {
            return null;
        }
        // Reads as UTF-8, the same charset write uses for the bytes.
        try (Reader in = new InputStreamReader(new FileInputStream(f), "UTF-8")) {
            return gson.fromJson(in, type);
        } catch (IOException e) {
            return null;
        }
    }

    private void write(String name, Object value) {
        writeBytes(file(name), gson.toJson(value).getBytes(Charset.forName("UTF-8")));
    }

    private void writeBytes(File f, byte[] bytes) {
        // Creates missing parent folders such as "forms/<id>" or "contacts" so nested names can be
        // written first time; its result is ignored, and a folder that could not be made shows up
        // as the write failure below.
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        } catch (IOException e) {
            // Write failures are unchecked and reach the caller, unlike read failures, which
            // become null.
            throw new IllegalStateException("Cannot write " + f, e);
        }
    }

    /**
     * Depth-first, because File.delete cannot remove a folder that still has children; listFiles
     * gives null for a plain or missing file, so this one method removes files, folders and absent
     * paths, ignoring each result.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        f.delete();
    }

    // Config, menus, user

    public synchronized MaintenanceConfigResponse getMaintenanceConfig() {
        return read(CONFIG, MaintenanceConfigResponse.class);
    }

    public synchronized void storeMaintenanceConfig(MaintenanceConfigResponse config) {
        write(CONFIG, config);
    }

    public synchronized GetMenusResponse getMenusResponse() {
        return read(MENUS, GetMenusResponse.class);
    }

    public synchronized void storeMenuResponse(GetMenusResponse menus) {
        write(MENUS, menus);
    }

    /**
     * Keeps PFService.userID, the user who logged in last, for offline starts.
     */
    public synchronized void storeOfflineUser() {
        // Writes the static id as a JSON string, read back by getOfflineUserId; a null id is
        // stored as JSON null and reads back as null.
        write(OFFLINE_USER, PFService.userID);
    }

    public synchronized String getOfflineUserId() {
        return read(OFFLINE_USER, String.class);
    }

    // Assets

    public synchronized void storeAsset(PFAsset asset, byte[] bytes) {
        // Raw bytes, not JSON, under assets/<name>; writeBytes creates any folder a name's path
        // needs.
        writeBytes(file("assets/" + asset.name), bytes);
    }

    /**
     * Records the config's assets as downloaded, with their update stamps.
     */
    public synchronized void storeAssetsArray() {
        // Writes whatever PFService.getAssets returns at call time; PFMaintenanceProvider calls it
        // only after every new asset is stored, so the recorded stamps match the files.
        write(ASSETS, service.getAssets());
    }

    public synchronized ArrayList<PFAsset> getAssets() {
        ArrayList<PFAsset> assets = read(ASSETS, new TypeToken<ArrayList<PFAsset>>() {}.getType());
        // A missing index yields an empty list, which downloadAssets reads as nothing stored yet.
        return assets != null ? assets : new ArrayList<PFAsset>();
    }

    /**
     * Forgets the downloaded assets, so the next start downloads them all again.
     */
    public synchronized void clearAssets() {
        // The index goes first: once it is gone every asset counts as new, even if removing the
        // folder stops partway.
        delete(file(ASSETS));
        delete(file("assets"));
    }

    public synchronized PFAsset getAssetWithName(String name) {
        // Rereads the index on each call; the nested synchronized call is allowed because Java
        // monitors are reentrant.
        for (PFAsset asset : getAssets()) {
            if (asset.name.equals(name)) {
                return asset;
            }
        }
        return null;
    }

    /**
     * The file:// URL the WebView loads; null for no asset.
     */
    public synchronized String getFullPathForAsset(PFAsset asset) {
        // Builds the path without checking that the file exists, unlike getFormIconPath.
        return asset == null ? null : "file://" + file("assets/" + asset.name).getAbsolutePath();
    }

    // Forms

    public synchronized ArrayList<PFForm> getFormsIndex() {
        // Empty when no index is stored yet, so the add and remove methods below can start from it
        // directly.
        ArrayList<PFForm> forms = read(FORMS_INDEX, new TypeToken<ArrayList<PFForm>>() {}.getType());
        return forms != null ? forms : new ArrayList<PFForm>();
    }

    public synchronized PFForm getFormDescriptionFromIndex(String formId) {
        for (PFForm form : getFormsIndex()) {
            if (form.id.equals(formId)) {
                return form;
            }
        }
        return null;
    }

    /**
     * Adds the form, or replaces the one with its id.
     */
    public synchronized void addFormDescriptionToIndex(PFForm form) {
        ArrayList<PFForm> forms = getFormsIndex();
        // Replaces only the first entry with the same id and keeps its position; with index [A, B]
        // and a new B, the result is [A, B'].
        for (int i = 0; i < forms.size(); i++) {
            if (forms.get(i).id.equals(form.id)) {
                forms.set(i, form);
                write(FORMS_INDEX, forms);
                return;
            }
        }
        forms.add(form);
        write(FORMS_INDEX, forms);
    }

    /**
     * Drops from the index, with their questions and icons, the forms the server no longer lists.
     */
    public synchronized void removeUnavailableFormsFromOfflineForms(ArrayList<PFForm> serverForms) {
        List<String> ids = new ArrayList<>();
        for (PFForm form : serverForms) {
            ids.add(form.id);
        }
        ArrayList<PFForm> kept = new ArrayList<>();
        // With index [A, B] and server list [B, C] the index becomes [B] and forms/A is deleted; C
        // is not added here.
        for (PFForm form : getFormsIndex()) {
            if (ids.contains(form.id)) {
                kept.add(form);
            } else {
                // Removes the form's folder, its questions.json and icon; conducts under
                // submissions are kept.
                delete(file("forms/" + form.id));
            }
        }
        write(FORMS_INDEX, kept);
    }

    public synchronized void saveFormCategoriesToFile(ArrayList<PFFormCategory> categories) {
        write(CATEGORIES, categories);
    }

    public synchronized ArrayList<PFFormCategory> getFormCategories() {
        // Null when nothing is stored, unlike the list getters that fall back to an empty list.
        return read(CATEGORIES, new TypeToken<ArrayList<PFFormCategory>>() {}.getType());
    }

    /**
     * The questions of a form; with a conduct id, the copy kept for that conduct when there is one.
     * Null while the form is not downloaded.
     */
    public synchronized GetFormDataResponse getFormQuestionData(String formId, String conductId) {
        // The per-conduct copy, written by storeFormAnswersAndFormQuestionsData, wins; for form 7
        // and conduct c1 it is submissions/7/c1.questions.json, else forms/7/questions.json.
        GetFormDataResponse data = conductId != null ? read(conductPath(formId, conductId) + ".questions.json", GetFormDataResponse.class) : null;
        return data != null ? data : read("forms/" + formId + "/questions.json", GetFormDataResponse.class);
    }

    public synchronized void storeFormQuestionData(PFForm form, byte[] icon, GetFormDataResponse data) {
        write("forms/" + form.id + "/questions.json", data);
        // A null or empty icon leaves any earlier icon file in place.
        if (icon != null && icon.length > 0) {
            writeBytes(file("forms/" + form.id + "/icon"), icon);
        }
    }

    public synchronized String getFormIconPath(String formId) {
        File icon = file("forms/" + formId + "/icon");
        // Null when the form has no stored icon.
        return icon.exists() ? "file://" + icon.getAbsolutePath() : null;
    }

    // Pending list and conducts

    public synchronized ArrayList<PFForm> getPendingForms() {
        ArrayList<PFForm> forms = read(PENDING, new TypeToken<ArrayList<PFForm>>() {}.getType());
        return forms != null ? forms : new ArrayList<PFForm>();
    }

    /**
     * Adds the conduct, or replaces the entry of its conduct id.
     */
    public synchronized void addFormToPendingList(PFForm form) {
        ArrayList<PFForm> forms = getPendingForms();
        // Walks backwards so remove(i) never shifts an entry not yet visited; every entry of that
        // conduct id goes, and the new one is appended, so a replaced conduct moves to the end.
        for (int i = forms.size() - 1; i >= 0; i--) {
            if (forms.get(i).conduct_id.equals(form.conduct_id)) {
                forms.remove(i);
            }
        }
        forms.add(form);
        write(PENDING, forms);
    }

    public synchronized void removeFormFromPendingList(String conductId) {
        ArrayList<PFForm> forms = getPendingForms();
        // The list is rewritten even when no entry matched.
        for (int i = forms.size() - 1; i >= 0; i--) {
            if (forms.get(i).conduct_id.equals(conductId)) {
                forms.remove(i);
            }
        }
        write(PENDING, forms);
    }

    public synchronized boolean isAllPendingPublicForms() {
        // An empty pending list gives true.
        for (PFForm form : getPendingForms()) {
            if (!form.isPublicForm) {
                return false;
            }
        }
        return true;
    }

    /**
     * One path serves as the attachments folder, and with ".answers.json" or ".questions.json"
     * appended, as its sibling files; form 7, conduct c1 gives submissions/7/c1.
     */
    private String conductPath(String formId, String conductId) {
        return "submissions/" + formId + "/" + conductId;
    }

    /**
     * The folder of a conduct's attachments; its answers are kept beside it.
     */
    public synchronized String getSubmissionDirectory(String formId, String conductId) {
        File directory = file(conductPath(formId, conductId));
        // Created here so attachments can be written into it at once.
        directory.mkdirs();
        return directory.getAbsolutePath();
    }

    public synchronized void deleteFileForUpload(String directory, String filePath) {
        // Only the file name of filePath is used: "/tmp/x/photo.jpg" deletes
        // <directory>/photo.jpg.
        new File(directory, new File(filePath).getName()).delete();
    }

    public synchronized void storeFormAnswersData(String formId, String conductId, UserAnswersResponse answers) {
        write(conductPath(formId, conductId) + ".answers.json", answers);
    }

    public synchronized UserAnswersResponse retrieveFormAnswersData(String formId, String conductId) {
        return read(conductPath(formId, conductId) + ".answers.json", UserAnswersResponse.class);
    }

    public synchronized void removeFormSubmissionData(String formId, String conductId) {
        String path = conductPath(formId, conductId);
        // Removes the folder and both sibling files; any that is missing is skipped.
        delete(file(path));
        delete(file(path + ".answers.json"));
        delete(file(path + ".questions.json"));
    }

    /**
     * Online edit: a stored submission's answers and questions become the conduct of that
     * submission id, which the conduct page then reopens.
     */
    public synchronized void storeFormAnswersAndFormQuestionsData(String formId, String submissionId, PFOnlineEditResponse response) {
        UserAnswersResponse answers = new UserAnswersResponse();
        // Null when the form is not in the index.
        answers.form = getFormDescriptionFromIndex(formId);
        answers.answers = response.answers;
        // The submission id takes the place of the conduct id, so getFormQuestionData and
        // retrieveFormAnswersData find this data by it.
        storeFormAnswersData(formId, submissionId, answers);
        GetFormDataResponse questions = new GetFormDataResponse();
        questions.status = response.status;
        questions.data = response.questions;
        write(conductPath(formId, submissionId) + ".questions.json", questions);
    }

    // Contacts

    public synchronized GetGroupResponse getContactsGroup() {
        return read(CONTACTS_GROUPS, GetGroupResponse.class);
    }

    public synchronized void storeContactsGroup(GetGroupResponse groups) {
        write(CONTACTS_GROUPS, groups);
    }

    public synchronized GetUserResponse getContactsUser(int groupId) {
        // One file per group, e.g. contacts/users_5.json for group 5.
        return read("contacts/users_" + groupId + ".json", GetUserResponse.class);
    }

    public synchronized void storeContactsUser(GetUserResponse users, int groupId) {
        write("contacts/users_" + groupId + ".json", users);
    }
}
