package app.dialog;

/**
 * Told by InputForm how it was closed: InputForm.RESULT_OK or RESULT_CANCEL, with the text.
 */
public interface InputListener {
    public void onResult(int id, int result, String text);
}
