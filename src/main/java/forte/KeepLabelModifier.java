/*
 * Runnable queued by the keep indicator's objectProcessed; when run, it sets that indicator's
 * status label to the captured text.
 */
package forte;

class KeepLabelModifier implements Runnable {
	private String m_text;
	private final AccActionKeep.KeepProgressIndicator indicator;

    KeepLabelModifier(AccActionKeep.KeepProgressIndicator indicator, String text){        
		this.indicator = indicator;
		m_text = text;
    }
	public void run() {
        indicator.m_statusLabel.setText(m_text);
    }
	
}
