/*
 * Checks PFService's two static link helpers using schemes built in the test instead of taken from
 * a config. The cases cover a prefix match among overlapping prefixes, no match, an empty list, a
 * link with no scheme, and a body that is not JSON.
 */
package com.telvivo.sdk.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFUrlScheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * How page links become link data: the scheme is the first whose prefix the link starts with, and
 * the rest of the link is URL-encoded JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class PFServiceTest {

    /**
     * Sets only format and action; every other field of the scheme keeps its default.
     */
    private static PFUrlScheme scheme(String format, String action) {
        PFUrlScheme scheme = new PFUrlScheme();
        scheme.format = format;
        scheme.action = action;
        return scheme;
    }

    @Test
    public void aLinkMatchesTheFirstSchemeWhosePrefixItStartsWith() {
        PFUrlScheme alert = scheme("app://alert/", "alert");
        ArrayList<PFUrlScheme> schemes = new ArrayList<>(Arrays.asList(scheme("app://alerts/", "other"), alert, scheme("app://", "load")));

        assertSame(alert, PFService.getScheme(schemes, "app://alert/%7B%7D"));
        // A link that starts with none of the prefixes gives null, and so does an empty scheme
        // list.
        assertNull(PFService.getScheme(schemes, "https://example.com/"));
        assertNull(PFService.getScheme(new ArrayList<PFUrlScheme>(), "app://alert/"));
    }

    @Test
    public void aLinkIsReadAsJsonAndAPlainUrlAsAPage() {
        PFLinkData link = PFService.parseUrl(scheme("app://openmodal/", "openmodal"),
                "app://openmodal/%7B%22formID%22%3A%22f1%22%2C%22content-type%22%3A%22form-conduct%22%2C%22unknown%22%3A1%7D");
        assertEquals("f1", link.formID);
        assertEquals(PFLinkData.ContentType.CONDUCT_FORM, link.getContentType());

        // With no scheme, the whole string is URL-decoded as a page address and typed as HTML.
        PFLinkData page = PFService.parseUrl(null, "https%3A%2F%2Fexample.com%2Fa");
        assertEquals("https://example.com/a", page.url);
        assertEquals(PFLinkData.ContentType.HTML, page.getContentType());

        // A matched prefix followed by text that is not JSON gives null rather than throwing.
        assertNull(PFService.parseUrl(scheme("app://x/", "x"), "app://x/not-json"));
    }
}
