package com.elledor;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.elledor.splash.SplashActivityTest;

import org.junit.Test;

/** Starts the program: the stand-in backend, then the launcher screen; prints the screen it reaches. */
public class StartAppTest extends StandInTest {

    @Test
    public void start() throws Exception {
        Intent next = SplashActivityTest.launch(context);
        assertNotNull(next.getComponent());
        System.out.println("[start] SplashActivity -> " + next.getComponent().getClassName());
    }
}
