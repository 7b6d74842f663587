/*
 * Exercises the HTTP layer with no screen. It makes synchronous calls through http_client to
 * endpoints no screen uses, and checks that server_hub routes a success, an HTTP refusal and a
 * dropped connection to the right callback. The server_hub test gathers each outcome in one list
 * and waits on its size before the next call, so entries stay in call order.
 */
package com.zalrilia.drugaddictionscreening;

import static org.junit.Assert.assertEquals;

import com.zalrilia.drugaddictionscreening.Models.DiseaseModel;
import com.zalrilia.drugaddictionscreening.Models.RoleModel;
import com.zalrilia.drugaddictionscreening.Models.generic_response_form;
import com.zalrilia.drugaddictionscreening.utils.http_client;
import com.zalrilia.drugaddictionscreening.utils.server_hub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void callsNoScreenMakesAnswer() throws Exception {
        http_client.HttpService api = http_client.getHttpService();
        // execute() runs synchronously on the test thread, with no looper involved.
        assertEquals("1.0", api.getAppVersion().execute().body().getVersion());
        assertEquals("Urine Drug Screen", api.getTests().execute().body().get(0).getName());

        // A registered email gets Err "N"; an unknown one gets the error text in Err, still under
        // a successful HTTP status, since body() is non-null.
        generic_response_form known = api.Forgot(Host.newUser("secret")).execute().body();
        assertEquals("N", known.getErr());
        assertEquals("No user is registered with this email", api.Forgot("nobody@clinic.example").execute().body().getErr());
    }

    @Test
    public void serverHubHandsEachAnswerToItsCallback() throws Exception {
        List<String> got = new ArrayList<>();
        server_hub.getInstance().GetRoles(new server_hub.OnRoleResult() {
            @Override
            public void onSuccess(List<RoleModel> roles) {
                // Index 1 is the second role; its Id is the text "Private Hospital".
                got.add(roles.get(1).getId());
            }

            @Override
            public void onFailed(int statusCode, String message) {
                got.add(statusCode + " " + message);
            }
        });
        // Callbacks are posted to the main looper, which waitUntil idles until they run.
        Host.waitUntil(() -> got.size() == 1);
        // No one is signed in, so the count is refused.
        server_hub.getInstance().GetCounts(new server_hub.OnCountResult() {
            @Override
            public void onSuccess(generic_response_form response) {
                got.add(response.getErr());
            }

            @Override
            public void onFailed(int statusCode, String message) {
                got.add(statusCode + " " + message);
            }
        });
        Host.waitUntil(() -> got.size() == 2);
        // The refused count reaches onFailed as a 401 with the server's body text as the message.
        assertEquals(List.of("Private Hospital", "401 Authorization has been denied for this request."), got);

        // With a null JSON the exchange closes without a response, so Retrofit's onFailure fires
        // and onFailed gets NO_RESPONSE.
        try (AutoCloseable noAnswer = Host.answer("/api/Common/GetSuspecteddiseases", null)) {
            server_hub.getInstance().GetDisease(new server_hub.OnDiseaseResult() {
                @Override
                public void onSuccess(List<DiseaseModel> diseases) {
                    got.add("answered");
                }

                @Override
                public void onFailed(int statusCode, String message) {
                    // Only the prefix is checked; the rest of the message is the exception's text.
                    got.add(statusCode + " " + message.startsWith("Could not reach the server"));
                }
            });
            Host.waitUntil(() -> got.size() == 3);
        }
        assertEquals(server_hub.NO_RESPONSE + " true", got.get(2));
    }
}
