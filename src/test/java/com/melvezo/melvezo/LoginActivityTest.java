package com.melvezo.melvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;

public class LoginActivityTest extends AppTest {

    @Test
    public void aValidAccountReachesTheCharacterList() {
        LoginActivity login = signIn();
        ((EditText) login.findViewById(R.id.login_editText_username)).setText("tester");
        ((EditText) login.findViewById(R.id.login_editText_password)).setText("secret");
        login.findViewById(R.id.login_button_login).performClick();
        CharacterSelectionActivity selection = next(login, CharacterSelectionActivity.class);
        waitFor("the character list", () -> server.received().contains("tester@getCharacters|1"));
        assertEquals("tester@authenticate|2bb80d537b1da3e38bd30361aa855686bde0eacd7162fef6a25fe97bf527a25b|AND", server.received().get(0));
        assertTrue(selection != null);
    }
}
