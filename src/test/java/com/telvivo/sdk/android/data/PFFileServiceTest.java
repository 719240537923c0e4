package com.telvivo.sdk.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvivo.sdk.android.model.GetFormDataResponse;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.onlineEdit.PFOnlineEditResponse;
import com.telvivo.sdk.android.testing.ServerTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The store's rules that the form, pending and online-edit jobs rest on.
 */
public class PFFileServiceTest extends ServerTest {

    private static PFForm form(String id, String conductId, boolean isPublic) {
        PFForm form = new PFForm();
        form.id = id;
        form.conduct_id = conductId;
        form.isPublicForm = isPublic;
        return form;
    }

    @Test
    public void theIndexIsKeyedByFormIdAndDropsFormsTheServerNoLongerLists() {
        PFFileService files = fileService();
        files.addFormDescriptionToIndex(form("f1", null, false));
        files.addFormDescriptionToIndex(form("f2", null, false));
        PFForm renamed = form("f1", null, false);
        renamed.name = "Renamed";
        files.addFormDescriptionToIndex(renamed);
        GetFormDataResponse questions = new GetFormDataResponse();
        questions.data = Collections.singletonMap("id", "f2");
        files.storeFormQuestionData(form("f2", null, false), new byte[]{1}, questions);

        assertEquals(2, files.getFormsIndex().size());
        assertEquals("Renamed", files.getFormDescriptionFromIndex("f1").name);

        files.removeUnavailableFormsFromOfflineForms(new ArrayList<>(Collections.singletonList(form("f1", null, false))));
        assertNull(files.getFormDescriptionFromIndex("f2"));
        assertNull(files.getFormQuestionData("f2", null));
        assertNull(files.getFormIconPath("f2"));
    }

    @Test
    public void thePendingListIsKeyedByConductAndTellsWhetherAllArePublic() {
        PFFileService files = fileService();
        files.addFormToPendingList(form("f3", "c1", true));
        assertTrue(files.isAllPendingPublicForms());
        files.addFormToPendingList(form("f1", "c2", false));
        files.addFormToPendingList(form("f1", "c2", false));

        assertEquals(2, files.getPendingForms().size());
        assertFalse(files.isAllPendingPublicForms());
        files.removeFormFromPendingList("c2");
        assertTrue(files.isAllPendingPublicForms());
    }

    @Test
    public void anOnlineEditKeepsItsOwnQuestionsBesideTheFormsOnes() {
        PFFileService files = fileService();
        GetFormDataResponse current = new GetFormDataResponse();
        current.data = "version 2";
        files.storeFormQuestionData(form("f1", null, false), new byte[0], current);
        PFOnlineEditResponse edit = new PFOnlineEditResponse();
        edit.questions = "version 1";
        edit.answers = Collections.singletonMap("q1", "a");
        files.storeFormAnswersAndFormQuestionsData("f1", "s1", edit);

        assertEquals("version 1", files.getFormQuestionData("f1", "s1").data);
        assertEquals("version 2", files.getFormQuestionData("f1", "c9").data);
        assertEquals("a", ((java.util.Map<?, ?>) files.retrieveFormAnswersData("f1", "s1").answers).get("q1"));

        files.removeFormSubmissionData("f1", "s1");
        assertNull(files.retrieveFormAnswersData("f1", "s1"));
        assertEquals("version 2", files.getFormQuestionData("f1", "s1").data);
    }
}
