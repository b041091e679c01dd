/*
 * Rebuilds objects from a Parcel by kind: 0 a media browser item, 1 a media description, 2 media
 * metadata, 3 a rating, 4 a result receiver, 5 flexbox layout params, 6 a mix, and any other
 * number a voice item. createFromParcel and newArray branch on the same numbers, so arrays match
 * the objects built. Hand-read kinds take their values in a fixed order, which must match the
 * order they were written in. The voice item's optional integer is a presence flag then the value:
 * 0 gives null, while 1 then 7 gives 7.
 */
package android.support.v4.media

import android.media.MediaDescription
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.os.ResultReceiver
import com.google.android.flexbox.FlexboxLayout
import com.pellenex.synoren.model.Mix
import com.pellenex.synoren.model.VoiceItem
import kotlinx.parcelize.parcelableCreator

/** Parcelable creator shared by several types; [kind] selects the type that is read. */
 class ParcelCreator(@JvmField val kind:Int) : Parcelable.Creator<Any> {

     /**
      * Kind 1 gives null when the platform creator returns null, because let is then skipped.
      */
     override fun createFromParcel(parcel: Parcel): Any? {
         return if (kind==0)  MediaBrowserCompat.MediaItem(parcel)
        else  if (kind==1) MediaDescription.CREATOR.createFromParcel(parcel)?.let {
             var extras: Bundle? = it.getExtras()
             // Extras go through MediaSessionCompat.unparcelWithClassLoader before any key is
             // read; a null bundle skips this.
             if (extras != null) {
                 extras = MediaSessionCompat.unparcelWithClassLoader(extras)
             }
             val mediaUri = extras?.getParcelable<Uri>("android.support.v4.media.description.MEDIA_URI")
             // A media URI carried in the extras is taken out of them; extras holding only it and the null-bundle flag become null.
             if (mediaUri != null) {
                 // extras cannot be null here because mediaUri was read from it. Size 2 means only
                 // the URI and the flag are present: {MEDIA_URI, NULL_BUNDLE_FLAG} becomes null,
                 // while {MEDIA_URI, NULL_BUNDLE_FLAG, key} keeps just key.
                 if (extras!!.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && extras.size() == 2) {
                     extras = null
                 } else {
                     extras.remove("android.support.v4.media.description.MEDIA_URI")
                     extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                 }
             }
             // A URI found in the extras wins over the description's own media URI; the other
             // fields are copied unchanged.
             MediaDescriptionCompat(
                 it.getMediaId(),
                 it.getTitle(),
                 it.getSubtitle(),
                 it.getDescription(),
                 it.getIconBitmap(),
                 it.getIconUri(),
                 extras,
                 mediaUri ?: it.getMediaUri()
             )
         }
        else  if (kind==2) return MediaMetadataCompat(parcel)
        else  if (kind==3)  RatingCompat(parcel.readInt(), parcel.readFloat())
        else  if (kind==4)  {
            ResultReceiver.CREATOR.createFromParcel(parcel)

        }
        else  if (kind==5)  {
             // Width and height start at 0 and are overwritten by the last two of the sixteen
             // reads.
             val layoutParams = FlexboxLayout.LayoutParams ( 0, 0 )
             layoutParams.order = parcel.readInt()
             layoutParams.flexGrow = parcel.readFloat()
             layoutParams.flexShrink = parcel.readFloat()
             layoutParams.alignSelf = parcel.readInt()
             layoutParams.flexBasisPercent = parcel.readFloat()
             layoutParams.minWidth = parcel.readInt()
             layoutParams.minHeight = parcel.readInt()
             layoutParams.maxWidth = parcel.readInt()
             layoutParams.maxHeight = parcel.readInt()
             layoutParams.isWrapBefore = parcel.readByte() != 0.toByte() //boolean from byte
             layoutParams.bottomMargin = parcel.readInt()
             layoutParams.leftMargin = parcel.readInt()
             layoutParams.rightMargin = parcel.readInt()
             layoutParams.topMargin = parcel.readInt()
             layoutParams.height = parcel.readInt()
             layoutParams.width = parcel.readInt()
                layoutParams
         } else  if (kind==6)  {
            // The layout is name, item count, that many voice items, then the id; a count of 2
            // reads string, int, two VoiceItem records, long. A null name becomes an empty string.
            val name = parcel.readString()
            val count = parcel.readInt()
            val arrayList = ArrayList<VoiceItem> (count)
            var index = 0
            while (index != count) {
                arrayList.add(parcelableCreator<VoiceItem>().createFromParcel(parcel))
                index++
            }
            val id = parcel.readLong()
            Mix(name ?: "", arrayList, id)
        }
         else
            VoiceItem(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() != 0) Integer.valueOf(parcel.readInt()) else null,
                parcel.readString(),
                parcel.readInt() != 0,
                 parcel.readFloat() )
    }


     /**
      * Kinds other than 0 to 6 fall through to VoiceItem, as in createFromParcel.
      */
     override fun newArray(size: Int): Array<out Any?> {
         return if (kind==0)   arrayOfNulls<MediaBrowserCompat.MediaItem> (size)
         else  if (kind==1)  arrayOfNulls<MediaDescriptionCompat> (size)
         else  if (kind==2) arrayOfNulls<MediaMetadataCompat> (size)
         else  if (kind==3)   arrayOfNulls<RatingCompat> (size)
         else  if (kind==4)  arrayOfNulls<ResultReceiver>  (size)
         else  if (kind==5)   arrayOfNulls<FlexboxLayout.LayoutParams> (size)
         else  if (kind==6)   arrayOfNulls<Mix> (size)
         else arrayOfNulls<VoiceItem> (size)
     }
}
