/*
 * Turns a list of RepairModel orders into RecyclerView rows, each showing the order type, a status
 * label, the supplier, the motorbike, a service time range and a styled total. onBindViewHolder
 * picks the labels, colours and button actions from orderStatus, and for user-cancelled orders
 * also from the payment and refund fields, then fills the shared fields. Every button and row
 * click goes to the DealOrder callback with the row position, so the host must assign dealOrder
 * before the user can tap. Rows are recycled, which is why some view state is reset before the
 * status branch.
 */
package com.veltato.motor.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.veltato.motor.R
import com.veltato.motor.model.entity.RepairModel
import com.veltato.motor.utils.ToastUtils

import java.util.Locale

/**
 * getItemCount and onBindViewHolder both read list directly, so each position handed to DealOrder
 * is an index into list as it stood when the row was bound.
 */
class RepairOrderAdapter(var list : List<RepairModel>,var context : Context) : RecyclerView.Adapter<RepairOrderAdapter.ViewHolder>(){
    /**
     * Null until the host sets it; every click handler below dereferences it with !!, so a tap
     * before assignment throws NullPointerException.
     */
    var dealOrder : DealOrder? = null

    /**
     * Looks up the row's views once when the holder is created, so binding only assigns to them;
     * each id must exist in item_repair_order, or the null from findViewById fails the non-null
     * property at construction.
     */
    inner class ViewHolder(itemView : View): RecyclerView.ViewHolder(itemView) {
        var item_layout : LinearLayout = itemView.findViewById<LinearLayout>(R.id.item_layout)
        var type_tv : TextView = itemView.findViewById<TextView>(R.id.type_tv)
        var state_tv : TextView =itemView.findViewById<TextView>(R.id.state_tv)
        var dealer_name_tv : TextView =itemView.findViewById<TextView>(R.id.dealer_name_tv)
        var motor_tv : TextView =itemView.findViewById<TextView>(R.id.motor_tv)
        var time_tv : TextView =itemView.findViewById<TextView>(R.id.time_tv)
        var deal_tv : TextView =itemView.findViewById<TextView>(R.id.deal_tv)
        var show_code_tv : TextView =itemView.findViewById<TextView>(R.id.show_code_tv)
        var tv_price : TextView = itemView.findViewById<TextView>(R.id.tv_price)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing attachToRoot false lets the parent's layout params apply while RecyclerView does
        // the attaching itself.
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_repair_order,parent,false)

        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int = list.size





    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var order = list.get(position)
        // orderType 1, 2 and 3 map to the three service labels; other values set no type text
        // here.
        when(order.orderType){
            1->{
                holder.type_tv.text = "保养"
            }
            2->{
                holder.type_tv.text = "维修"
            }
            3->{
                holder.type_tv.text = "点检"
            }
        }


        // Resets the colour and hides show_code_tv before the status branch, because a recycled
        // row may still carry the orange colour or visible button from an earlier binding;
        // statuses 0, 1 and 5 override the colour again.
        holder.state_tv.setTextColor(Color.parseColor("#B0B4C4"))
        holder.show_code_tv.visibility = GONE
        // orderStatus chooses the label and the actions of deal_tv and show_code_tv, using the
        // codes listed under case 0.
        when(order.orderStatus){
            0->{
                //0、待付款
                // 1、待服务
                // 2、交易完成
                // 3、用户取消
                // 4、商家取消
                // 5、付款超时


                holder.state_tv.setTextColor(Color.parseColor("#FB613D"))
                holder.state_tv.setText("待付款")

                // Pending payment shows show_code_tv as a blue pay button wired to payOrder, while
                // deal_tv cancels.
                holder.show_code_tv.visibility = VISIBLE
                holder.show_code_tv.setBackground(context.resources.getDrawable(R.drawable.bg_tv_pay_blue))
                holder.show_code_tv.setTextColor(Color.WHITE)

                holder.show_code_tv.setText("去支付")

                //去付款调用支付接口
                holder.show_code_tv.setOnClickListener { dealOrder!!.payOrder(position) }

                holder.deal_tv.setText("取消")
                holder.deal_tv.setOnClickListener { dealOrder!!.cancelOrder(position) }

            }
            1->{
                holder.state_tv.setTextColor(Color.parseColor("#FB613D"))
                holder.state_tv.setText("待服务")

                holder.deal_tv.setText("取消")

                    // Awaiting service reuses the same view as a grey button that asks the host to
                    // show the service code; deal_tv still cancels.
                    holder.show_code_tv.visibility = VISIBLE
                    holder.show_code_tv.setText("查看服务码")
                    holder.show_code_tv.setBackground(context.resources.getDrawable(R.drawable.bg_gray2))
                    holder.show_code_tv.setTextColor(Color.parseColor("#ff70768f"))
                    holder.show_code_tv.setOnClickListener { dealOrder!!.showCode(position) }

                    holder.deal_tv.setOnClickListener { dealOrder!!.cancelOrder(position)
                    }

            }
            2->{


                holder.state_tv.setText("已完成")

                // Completed orders offer deletion once a comment exists, and a comment action
                // otherwise.
                if (order.isHasComment){ //已评论变成删除
                    holder.deal_tv.setText("删除")
                    holder.deal_tv.setOnClickListener { dealOrder!!.deleteOrder(position) }
                }else{
                    holder.deal_tv.setText("评价")
                    holder.deal_tv.setOnClickListener { dealOrder!!.commentOrder(position)
                    }
                }


            }
            3->{
                holder.state_tv.setText("用户取消")
                holder.deal_tv.setText("删除")
                holder.deal_tv.setOnClickListener { dealOrder!!.deleteOrder(position) }

                // A payment or refund label appears only when the pay type is not 0, actualPrice
                // is above zero and isGoodsPayType is set; its background and listener are cleared
                // and it is made non-clickable, since a recycled view may still hold the pay or
                // service-code button from status 0 or 1.
                if(order.payType !=0 && order.actualPrice > 0 && order.isGoodsPayType){
                    holder.show_code_tv.visibility = VISIBLE
                    holder.show_code_tv.setBackground(null)
                    holder.show_code_tv.setOnClickListener(null)
                    holder.show_code_tv.setClickable(false)
                    holder.show_code_tv.setTextColor(Color.parseColor("#FFFBAD3D"))
                    // payStatus 4 and 5 replace the delete handler set above with a toast, so
                    // deletion stays blocked until a refund succeeds; other payStatus values set
                    // no label text.
                    when(order.payStatus){
                        2->{//已支付
                            holder.show_code_tv.setText("已支付")
                        }
                        3->{ //退款成功
                            holder.show_code_tv.setText("退款成功")

                        }
                        4->{ //退款失败
                            holder.show_code_tv.setText("退款失败")
                            //未退款成功 不能删除
                            holder.deal_tv.setOnClickListener {
                                ToastUtils.showShortToast(context, "未退款成功的订单无法删除",)
                            }
                        }
                        5->{ //退款中
                            holder.show_code_tv.setText("退款中")
                            //未退款成功 不能删除
                            holder.deal_tv.setOnClickListener {
                                ToastUtils.showShortToast(context, "未退款成功的订单无法删除",)
                            }
                        }
                    }
                }else{
                    holder.show_code_tv.visibility = GONE
                }
            }
            4->{
                holder.state_tv.setText("商家取消")
                holder.deal_tv.setText("删除")

                holder.deal_tv.setOnClickListener { dealOrder!!.deleteOrder(position) }

            }
            5->{
                // Payment timeout keeps the orange colour used by the active states and only
                // allows deletion.
                holder.state_tv.setTextColor(Color.parseColor("#FB613D"))
                holder.state_tv.setText("付款超时")
                holder.show_code_tv.visibility = GONE
                holder.deal_tv.setText("删除")

                holder.deal_tv.setOnClickListener { dealOrder!!.deleteOrder(position) }

            }


        }

        // A tap elsewhere on the row opens the detail view for this position.
        holder.itemView.setOnClickListener { dealOrder!!.showDetail(position)}
        holder.dealer_name_tv.text = order.salesSupplier.supplierName

        // A missing brand or model becomes an empty string, so a bike with only a model shows a
        // leading space.
        if(order.userMotorbike!=null){
            holder.motor_tv.text = "${order.userMotorbike?.brand ?: ""} ${order.userMotorbike!!.model ?: ""}"
        }else{
            holder.motor_tv.text = ""
        }
        // Builds "yyyy/MM/dd HH:mm-HH:mm" from strings shaped "yyyy-MM-dd HH:mm:ss": the start
        // gets slashes and loses its last three characters (":ss"), the end keeps characters 11 to
        // length-3, i.e. "HH:mm". A null orderStratTime short-circuits the safe calls and prints
        // as "null", a null orderEndTime throws at !!, and strings that are too short throw from
        // substring.
        holder.time_tv.text = "${order.orderStratTime?.replace("-","/")?.substring(0,order.orderStratTime?.length!!-3)}-${order.orderEndTime!!.substring(11,order.orderEndTime!!.length-3)}"


        // Locale.CHINA fixes '.' as the decimal separator whatever the device locale is.
        val text = String.format(Locale.CHINA,"总计：¥%.2f", order.actualPrice
        )
        val styledPrice = SpannableString(text)
        val boldSpan = StyleSpan(Typeface.BOLD)
        val relativeSizeSpan = RelativeSizeSpan(1.1f)
        // For actualPrice 12.5 the text is "总计：¥12.50", 9 characters long: bold covers index 3 to
        // the end, i.e. "¥12.50", and the 1.1× size starts one character earlier, at the colon.
        styledPrice.setSpan(boldSpan, 3, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        styledPrice.setSpan(relativeSizeSpan, 2, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.tv_price.text = styledPrice
        // The total shows only when isGoodsPayType is true, the same flag that gates the refund
        // label for cancelled orders.
        holder.tv_price.visibility = if(order.isGoodsPayType) VISIBLE else GONE

    }


    /**
     * Implemented by the host; every method receives the position index into list as bound when
     * the listener was set.
     */
    interface  DealOrder{
        fun deleteOrder(pos : Int)
        fun cancelOrder(pos : Int)

        fun showCode(pos : Int)
        fun commentOrder(pos : Int)

        fun payOrder(pos : Int)
        fun showDetail(pos : Int)

    }
}
