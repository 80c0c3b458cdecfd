/*
 * Base for binary structures that a BufProcessor writes and reads. Subclasses list their fields in
 * writeFields and readFields, and encode and decode wrap those calls and return the number of
 * bytes written or read. Nested helpers add a tagged struct, an empty struct, and byte arrays or
 * codecs that carry a two-byte or one-byte length prefix, which is patched in after the content is
 * written.
 */
package braralor.com.data;

import braralor.com.utils.ReceiveApplyContract;

public abstract class SerializableStruct implements BufProcessor.BufCodec {
  public static final byte FLAG_SET_ALT = 1;
  
  public static final byte FLAG_CLEAR = 0;
  
  public static final byte FLAG_SET = 1;
  
  public static final byte FLAG_CLEAR_ALT = 0;
  
  /**
   * These stay null and -1 until setData or the buffer constructor runs; createWriter,
   * encodeToData and decodeFromData pass them straight on.
   */
  protected byte[] data = null;
  
  protected int position = -1;
  
  public SerializableStruct() {}
  
  /**
   * readFields runs inside this constructor, before the subclass's own field initializers, so any
   * subclass field given an initializer in its declaration is set again afterwards and overwrites
   * the decoded value.
   */
  public SerializableStruct(byte[] buffer, int offset) {
    this.data = buffer;
    this.position = offset;
    decodeFromData();
  }
  
  public void setData(byte[] buffer, int offset) {
    this.data = buffer;
    this.position = offset;
  }
  
  public BufProcessor createWriter() {
    return new BufProcessor(this.data, this.position);
  }
  
  public void encodeToData() {
    encode(this.data, this.position);
  }
  
  public void decodeFromData() {
    decode(this.data, this.position);
  }
  
  @Override
  public final int encode(byte[] buffer, int offset) {
    BufProcessor bufProcessor = new BufProcessor(buffer, offset);
    offset = bufProcessor.getWritePos();
    writeFields(bufProcessor);
    return bufProcessor.getWritePos() - offset;
  }
  
  @Override
  public final int decode(byte[] buffer, int offset) {
    BufProcessor bufProcessor = new BufProcessor(buffer, offset);
    offset = bufProcessor.getReadPos();
    readFields(bufProcessor);
    return bufProcessor.getReadPos() - offset;
  }
  
  public abstract SerializableStruct writeFields(BufProcessor processor);
  
  public abstract SerializableStruct readFields(BufProcessor processor);
  
  @Deprecated
  public int size() {
    // Measures the encoded length by writing into a scratch 512-byte buffer from position 0; the
    // write position afterwards equals the byte count.
    BufProcessor bufProcessor = new BufProcessor(new byte[512], 0);
    bufProcessor.writeItem(this);
    return bufProcessor.getWritePos();
  }
  
  public static class NestedStructField extends SerializableStruct {
    public byte tag = 0;
    
    public SerializableStruct nested;
    
    @Override
    public SerializableStruct writeFields(BufProcessor processor) {
      processor.writeByte(this.tag).writeItem(this.nested);
      return this;
    }
    
    @Override
    public SerializableStruct readFields(BufProcessor processor) {
      // The current tag is passed as the argument; nested is filled in place and the result of
      // readItem is not kept, so nested must already hold an object for the decoded values to
      // remain.
      this.tag = processor.readUnsignedByte(this.tag);
      processor.readItem(this.nested);
      return this;
    }
  }
  
  public static class EmptyStruct extends SerializableStruct {
    @Override
    public SerializableStruct writeFields(BufProcessor processor) {
      return this;
    }
    
    @Override
    public SerializableStruct readFields(BufProcessor processor) {
      return this;
    }
  }
  
  public static class ShortLengthBytes extends SerializableStruct {
    public BufProcessor.BufCodec struct;
    
    public byte[] bytes;
    
    public ShortLengthBytes() {}
    
    public ShortLengthBytes(byte[] bytes) {
      this.bytes = bytes;
    }
    
    public ShortLengthBytes(BufProcessor.BufCodec struct) {
      this.bytes = null;
      this.struct = struct;
    }
    
    @Override
    public SerializableStruct writeFields(BufProcessor processor) {
      // bytes takes precedence over struct, and when both are null only a zero length is written.
      // Only the low 16 bits of the array length are stored, so the array must hold at most 65535
      // bytes for readFields to recover it.
      if (this.bytes != null) {
        processor.writeShort((short)(this.bytes.length & 0xFFFF)).writeBytes(this.bytes);
      } else if (this.struct != null) {
        int i = processor.getWritePos();
        // reserve the 2-byte length, write the struct, then go back and fill in its size
        processor.writeShort((short)0);
        processor.writeCodec(this.struct);
        // j is the struct's size: starting at i = 10, a 5-byte struct leaves the write position at
        // 17, so j = 17 - 10 - 2 = 5, which is written at position 10 before moving back to 17.
        int j = processor.getWritePos() - i - 2;
        processor.setWritePos(i);
        processor.writeShort((short)j);
        processor.setWritePos(i + j + 2);
      } else {
        processor.writeShort((short)0);
      } 
      return this;
    }
    
    @Override
    public SerializableStruct readFields(BufProcessor processor) {
      int i = ReceiveApplyContract.unsignedShort(processor.readShort((short)0));
      // With no struct set, a new array of the prefixed length is read; otherwise the codec reads,
      // and the read position is then moved to just past the declared length, however much the
      // codec consumed.
      if (this.struct == null) {
        this.bytes = new byte[i];
        processor.readBytes(this.bytes);
      } else {
        int j = processor.getReadPos();
        processor.readCodec(this.struct);
        processor.setReadPos(j + i);
      } 
      return this;
    }
  }
  
  public static class ByteLengthBytes extends SerializableStruct {
    public BufProcessor.BufCodec struct;
    
    public byte[] bytes;
    
    public ByteLengthBytes() {}
    
    public ByteLengthBytes(byte[] bytes) {
      this.bytes = bytes;
      this.struct = null;
    }
    
    public ByteLengthBytes(BufProcessor.BufCodec struct) {
      this.bytes = null;
      this.struct = struct;
    }
    
    public int length() {
      return (this.bytes != null) ? this.bytes.length : 0;
    }
    
    @Override
    public SerializableStruct writeFields(BufProcessor processor) {
      if (this.bytes != null) {
        // Same layout with a one-byte prefix, so the array length or struct size must stay at or
        // below 255, since only its low 8 bits are kept.
        processor.writeByte((byte)(this.bytes.length & 0xFF)).writeBytes(this.bytes);
      } else if (this.struct != null) {
        int i = processor.getWritePos();
        processor.writeByte((byte)0);
        processor.writeCodec(this.struct);
        int j = processor.getWritePos() - i - 1;
        processor.setWritePos(i);
        processor.writeByte((byte)j);
        processor.setWritePos(i + j + 1);
      } else {
        processor.writeByte((byte)0);
      } 
      return this;
    }
    
    @Override
    public SerializableStruct readFields(BufProcessor processor) {
      short length = ReceiveApplyContract.unsignedByte(processor.readUnsignedByte((byte)0));
      if (this.struct == null) {
        this.bytes = new byte[length];
        processor.readBytes(this.bytes);
      } else {
        int i = processor.getReadPos();
        processor.readCodec(this.struct);
        processor.setReadPos(i + length);
      } 
      return this;
    }
  }
}
