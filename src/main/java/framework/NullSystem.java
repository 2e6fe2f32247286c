/*
 * Implements every SubSys callback, plus pause and resume, with an empty body, so a caller can
 * hold it as the current subsystem when nothing should update, draw, load, save or react to touch.
 */
package framework;

import framework.storage.DataBase;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class NullSystem implements SubSys {

    @Override
    public void clear() {
    }

    @Override
    public void init() {
    }

    @Override
    public void logic() {
    }

    @Override
    public void paint(Graphics g) {
    }

    @Override
    public void load(DataInputStream din) throws IOException {
    }

    @Override
    public void save(DataBase dataBase) {
    }

    @Override
    public void pointerDragged(int x, int y) {
    }

    @Override
    public void pointerPressed(int x, int y) {
    }

    @Override
    public void pointerReleased(int x, int y) {
    }

	public void pause() {
	}

	public void resume() {
	}
}
