package com.telvivo.sdk.android.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PFLinkDataTest {

    @Test
    public void linkFromPageKeepsItsTypeAcrossAParcel() throws Exception {
        PFLinkData link = new ObjectMapper().readValue(
                "{\"formID\":\"f1\",\"content-type\":\"form-conduct\",\"loginAPIResponse\":{\"userId\":\"u1\"},\"extra\":1}",
                PFLinkData.class);
        Parcel parcel = Parcel.obtain();
        link.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PFLinkData copy = PFLinkData.CREATOR.createFromParcel(parcel);

        assertEquals(PFLinkData.ContentType.CONDUCT_FORM, copy.getContentType());
        assertEquals("f1", copy.formID);
        assertEquals("u1", copy.loginAPIResponse.userId);
    }
}
