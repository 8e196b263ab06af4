/*
 * Holds one riding record and its live display state, and moves it between Android components
 * through Parcel. writeToParcel writes a fixed sequence of fields, and the protected Parcel
 * constructor, reached through CREATOR, reads that same sequence back. Each type and position must
 * therefore match exactly: inserting a field in one list but not the other shifts every later
 * read. Extra display fields such as brand, model, drawableId, gpsStatus and isPause travel in the
 * same parcel as the record fields.
 */
package com.veltato.motor.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 骑行实体
 */

public class RidingEntity implements Parcelable {

    // 骑行记录表
    public int id;
    public String userId;
    public int userMotorbikeId;
    public int status;
    public double totalMileage; //所有骑行时的总里程
    public double mileage; // 点位之间的里程差
    public float altitude;
    public int temperature;	//温度
    /**
     * Defaults to the string "0" rather than null, but a parcel round trip restores whatever was
     * written, null included.
     */
    public String wind = "0";	//风向
    public double averageSpeed; //平均车速
    public String startTime; //开始时间
    public String endTime; //结束时间
    public String coverImg; //封面
    public double topSpeed; //最高车速
    public int speed;
    public long duration; //时长
    public String originAddress;
    public String imei;
    public String destinationAddress;
    public int isEnd;
    public String currentAddress;
    public MotorLatLng originPoint;
    public MotorLatLng destinationPoint;
    public MotorLatLng currentPoint;
    public int valid;
    public String createAt;

    public double quick_speed; //急加速
    public double quick_down;  //急减速
    public double quick_round; //急转弯

    // 额外属性
    public String brand = "";
    /**
     * brand and model start as empty strings rather than null until they are assigned or read from
     * a parcel.
     */
    public String model = "";
    public int drawableId = 0;
    public int gpsStatus = 0;//GPS状态 0 无GPS 1 信号弱 2 强
    public boolean isPause;
    public String nickname;
    public String headimgUrl;

    public String travelCode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.userId);
        dest.writeInt(this.userMotorbikeId);
        dest.writeInt(this.status);
        dest.writeDouble(this.totalMileage);
        dest.writeDouble(this.mileage);
        dest.writeFloat(this.altitude);
        dest.writeInt(this.temperature);
        dest.writeString(this.wind);
        dest.writeDouble(this.averageSpeed);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.coverImg);
        dest.writeDouble(this.topSpeed);
        dest.writeInt(this.speed);
        dest.writeLong(this.duration);
        dest.writeString(this.originAddress);
        dest.writeString(this.imei);
        dest.writeString(this.destinationAddress);
        dest.writeInt(this.isEnd);
        // From here on the write order no longer follows declaration order: brand through
        // headimgUrl come first, then valid, currentAddress, createAt and the three quick_ values,
        // and the constructor mirrors exactly this order.
        dest.writeString(this.brand);
        dest.writeString(this.model);
        dest.writeInt(this.drawableId);
        dest.writeInt(this.gpsStatus);
        // isPause is stored as one byte, 1 for true and 0 for false; the reading side treats any
        // nonzero byte as true.
        dest.writeByte(this.isPause ? (byte) 1 : (byte) 0);
        dest.writeString(this.nickname);
        dest.writeString(this.headimgUrl);
        dest.writeInt(this.valid);
        dest.writeString(this.currentAddress);
        dest.writeString(this.createAt);
        dest.writeDouble(this.quick_speed);
        dest.writeDouble(this.quick_down);
        dest.writeDouble(this.quick_round);
    }

    public RidingEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. originPoint, destinationPoint,
     * currentPoint and travelCode are never written, so a restored copy has them null.
     */
    protected RidingEntity(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readString();
        this.userMotorbikeId = in.readInt();
        this.status = in.readInt();
        this.totalMileage = in.readDouble();
        this.mileage = in.readDouble();
        this.altitude = in.readFloat();
        this.temperature = in.readInt();
        this.wind = in.readString();
        this.averageSpeed = in.readDouble();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.coverImg = in.readString();
        this.topSpeed = in.readDouble();
        this.speed = in.readInt();
        this.duration = in.readLong();
        this.originAddress = in.readString();
        this.imei = in.readString();
        this.destinationAddress = in.readString();
        this.isEnd = in.readInt();
        this.brand = in.readString();
        this.model = in.readString();
        this.drawableId = in.readInt();
        this.gpsStatus = in.readInt();
        this.isPause = in.readByte() != 0;
        this.nickname = in.readString();
        this.headimgUrl = in.readString();
        this.valid = in.readInt();
        this.currentAddress = in.readString();
        this.createAt = in.readString();
        this.quick_speed = in.readDouble();
        this.quick_down = in.readDouble();
        this.quick_round = in.readDouble();
    }

    /**
     * Android calls createFromParcel to rebuild an instance through the protected constructor, and
     * newArray to size typed arrays.
     */
    public static final Parcelable.Creator<RidingEntity> CREATOR = new Parcelable.Creator<RidingEntity>() {
        @Override
        public RidingEntity createFromParcel(Parcel source) {
            return new RidingEntity(source);
        }

        @Override
        public RidingEntity[] newArray(int size) {
            return new RidingEntity[size];
        }
    };

    @Override
    public String toString() {
        // Builds debug text for most fields. The three points print through their own toString,
        // and unset strings or points appear as "null" through string concatenation.
        return "RidingEntity{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", userMotorbikeId=" + userMotorbikeId +
                ", status=" + status +
                ", totalMileage=" + totalMileage +
                ", mileage=" + mileage +
                ", altitude=" + altitude +
                ", temperature=" + temperature +
                ", wind='" + wind + '\'' +
                ", averageSpeed=" + averageSpeed +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", coverImg='" + coverImg + '\'' +
                ", topSpeed=" + topSpeed +
                ", speed=" + speed +
                ", duration=" + duration +
                ", originPoint=" + originPoint +
                ", originAddress='" + originAddress + '\'' +
                ", imei='" + imei + '\'' +
                ", destinationPoint=" + destinationPoint +
                ", destinationAddress='" + destinationAddress + '\'' +
                ", currentPoint=" + currentPoint +
                ", isEnd=" + isEnd +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", drawableId=" + drawableId +
                ", gpsStatus=" + gpsStatus +
                ", isPause=" + isPause +
                ", nickname='" + nickname + '\'' +
                ", headimgUrl='" + headimgUrl + '\'' +
                ", valid=" + valid +
                '}';
    }
}
