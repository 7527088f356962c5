package core.shared.app

import com.audiencemedia.app428.R

/**
 * The views of the payment summary screen.
 */
object AppResourceIds {
    const val add_payment_button = R.id.add_payment_button
    const val btn_update = R.id.btn_update
    const val btn_delete = R.id.btn_delete
    const val empty_state_view_cta_b = R.id.empty_state_view_cta_b
    const val tv_address = R.id.tv_address
    const val tv_city = R.id.tv_city
    const val tv_state = R.id.tv_state
    const val tv_country = R.id.tv_country
    const val second_row = R.id.second_row
    const val tv_payment_method = R.id.tv_payment_method
    const val tv_first_row_label = R.id.tv_first_row_label
    const val tv_first_row_item = R.id.tv_first_row_item
    const val tv_second_row_label = R.id.tv_second_row_label
    const val tv_second_row_item = R.id.tv_second_row_item
    const val payment_method_call_to_action_root = R.id.payment_method_call_to_action_root
    const val payment_summary_root = R.id.payment_summary_root
    const val error_view = R.id.error_view
    const val progress_bar = R.id.progress_bar
}
