/*
 * Runnable queued by the anchor indicator's objectProcessed; when run, it sets that indicator's
 * status label to the captured text.
 */
package forte;

class CheckoutLabelModifier implements Runnable {
	private String m_text;
	private final AccActionCheckout.KeepProgressIndicator indicator;

    CheckoutLabelModifier(AccActionCheckout.KeepProgressIndicator indicator, String text){        
		this.indicator = indicator;
		m_text = text;
    }
	public void run() {
        indicator.m_statusLabel.setText(m_text);
    }
	
}
