/*
 * Shows a list of MiniStatement entries in a RecyclerView. Each row inflates item_mini_statement,
 * shows the date, narration and amount strings unchanged, and colours them through
 * AepsStyleApplier. The amount colour depends on the transaction type. The list passed in is kept
 * as the adapter's only data: getItemCount reports its size and onBindViewHolder indexes into it,
 * so the two always agree.
 */
package com.lordafen.aepssdk.ui.statement

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.MiniStatement
import com.lordafen.aepssdk.util.AepsStyleApplier

class StatementAdapter(
    private val context: Context,
    private var statements: List<MiniStatement>
) : RecyclerView.Adapter<StatementAdapter.MenuViewHolder>() {

    /**
     * The three text views are looked up once when the holder is created, so each later bind only
     * sets text and colour.
     */
    class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var dateTextView: TextView = itemView.findViewById(R.id.dateTextView)
        var narrationTextView: TextView = itemView.findViewById(R.id.narrationTextView)
        var amountTextView: TextView = itemView.findViewById(R.id.amountTextView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mini_statement, parent, false)
        return MenuViewHolder(view)
    }

    override fun getItemCount(): Int {
        return statements.size
    }

    @SuppressLint("DefaultLocale")
    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        // RecyclerView only passes positions below getItemCount, which is statements.size, so this
        // index stays in range.
        val statement = statements[position]

        holder.dateTextView.text = statement.date
        holder.narrationTextView.text = statement.narration
        holder.amountTextView.text = statement.amount

        // Apply styling for statement data
        AepsStyleApplier.applyStatementDataTextStyle(context, holder.dateTextView)
        // Colours are set again on every bind because holders are recycled. A row that showed a
        // debit must not keep the debit colour for a credit. The type check lowercases first, so
        // "DR", "Dr" and "dr" all count as debit.
        AepsStyleApplier.applyStatementDataTextStyle(context, holder.narrationTextView)

        // Apply appropriate amount color based on transaction type; anything but a debit is shown as credit
        when(statement.txnType.lowercase()) {
            "dr" -> AepsStyleApplier.applyDebitAmountTextStyle(context, holder.amountTextView)
            else -> AepsStyleApplier.applyCreditAmountTextStyle(context, holder.amountTextView)
        }

    }
}
