package com.melvezo.melvezo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoginActivityTest extends AppTest {

    @Test
    public void aValidAccountReachesTheCharacterList() {
        loggedIn();
        assertEquals("tester@authenticate|2bb80d537b1da3e38bd30361aa855686bde0eacd7162fef6a25fe97bf527a25b|AND", server.received().get(0));
        assertEquals("tester@getCharacters|1", server.received().get(1));
    }
}
