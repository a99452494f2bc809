/*
 * Runnable queued by the add-to-depot indicator's objectProcessed; when run, it sets that
 * indicator's status label to the captured text.
 */
package forte;

class AddToDepotLabelModifier implements Runnable {
	private String m_text;
	private final AccActionAddToDepot.KeepProgressIndicator indicator;

    AddToDepotLabelModifier(AccActionAddToDepot.KeepProgressIndicator indicator, String text){        
		this.indicator = indicator;
		m_text = text;
    }
	public void run() {
        indicator.m_statusLabel.setText(m_text);
    }
	
}
