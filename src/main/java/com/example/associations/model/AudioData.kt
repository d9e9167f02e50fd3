/*
 * Holds one audio item that kotlinx.serialization can serialize and that can travel through
 * Android Parcels by hand-written Parcelable code. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order. Each nullable Long or Boolean comes after an int presence
 * flag, while strings are written directly.
 */
package com.example.associations.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class AudioData(
    val id: Long? = 0,        //歌曲ID
    val name: String? = "",   //音频名称
    val picUrl: String? = null,   //图片
    val url: String? = null,   //音频播放地址
    var isCollect: Boolean? = null,   //是否收藏
    val richTextUrl: String? = null,
    val fromPage: String? = null,
    val title: String? = null,
    val img: String? = null,
    val shouldHidePlayerBar: Boolean? = null,
    val isForced: Boolean? = true
) : Parcelable {

    /**
     * 0 signals no file descriptors among the contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the constructor argument order read back in
     * createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 0 flag marks a null id; a 1 flag is followed by the value, so id=5 writes 1 then 5.
        if (id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(id)
        }
        dest.writeString(name)
        dest.writeString(picUrl)
        dest.writeString(url)
        // Copied to a local because isCollect is a var, so the smart cast to Boolean holds.
        val isCollect = this.isCollect
        if (isCollect == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Booleans become int 1 or 0 after the flag; false writes 1 then 0.
            dest.writeInt(if (isCollect) 1 else 0)
        }
        dest.writeString(richTextUrl)
        dest.writeString(fromPage)
        dest.writeString(title)
        dest.writeString(img)

        if (shouldHidePlayerBar == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (shouldHidePlayerBar) 1 else 0)
        }

        // An explicit null isForced comes back as null, not the constructor default true.
        if (isForced == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isForced) 1 else 0)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioData> = object : Parcelable.Creator<AudioData> {
            // A 0 flag means no value follows, so the next read moves on to the next field.
            override fun createFromParcel(parcel: Parcel): AudioData {
                return AudioData(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<AudioData?> {
                return arrayOfNulls<AudioData?>(size)
            }
        }
    }
}
