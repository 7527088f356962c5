/*
 * Stand-in for the payment provider's screen that adds or changes the reader's payment method,
 * which can't be had here: it closes at once, cancelled; only a test's own call may set another
 * answer.
 */
package reader.newsstand.app.base.domain.repository.billing

import android.app.Activity
import android.os.Bundle

class PaymentMethodActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(answer)
        finish()
    }

    companion object {
        var answer = RESULT_CANCELED
    }
}
