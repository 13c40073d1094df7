/*
 * Binds each record or message class to the singleton encoder that serializes it, with one
 * registerEncoder call per pair on the EncoderConfig passed in. Callers normally go through the
 * shared INSTANCE. Reading an encoder's INSTANCE field initializes that encoder class if nothing
 * has initialized it yet. Encoders with a static block, such as ItemEncoder or PointEncoder,
 * therefore perform their ProtoRegistry registration during this call, in the order listed here.
 */
package app.encoding;

public final class EncoderRegistryConfig {
    /**
     * The class has no other fields, so one shared instance serves every caller.
     */
    public static final EncoderRegistryConfig INSTANCE = new EncoderRegistryConfig();

    /**
     * This method only calls registerEncoder; it reads nothing back from the config and returns
     * nothing. Every config set up here receives the same encoder objects, because each pair
     * passes the encoder's static INSTANCE.
     */
    public final void registerEncoders(encoderconfig.EncoderConfig config) {
        config.registerEncoder(AnchorRecord.class, AnchorRecordEncoder.INSTANCE);
        config.registerEncoder(BadgeRecord.class, BadgeRecordEncoder.INSTANCE);
        config.registerEncoder(BeaconRecord.class, BeaconRecordEncoder.INSTANCE);
        // SpareKey, like EmptyKey and SpareHolder below, has equals and hashCode methods that
        // throw. Only its Class object is passed here, so registering it does not invoke those
        // methods.
        config.registerEncoder(SpareKey.class, SpareKeyEncoder.INSTANCE);
        config.registerEncoder(BundleRecord.class, BundleRecordEncoder.INSTANCE);
        config.registerEncoder(EmptyKey.class, EmptyKeyEncoder.INSTANCE);
        config.registerEncoder(CacheRecord.class, CacheRecordEncoder.INSTANCE);
        config.registerEncoder(ChannelRecord.class, ChannelRecordEncoder.INSTANCE);
        config.registerEncoder(ChartRecord.class, ChartRecordEncoder.INSTANCE);
        // Encoders are not always named after their class. ProtoMessageB maps to
        // ProtoMessageBEncoder, but several ProtoMessage types below map to ProtoEncoderA through
        // ProtoEncoderF with different letters, so find a type's encoder by its line here, not by
        // its name.
        config.registerEncoder(ProtoMessageB.class, ProtoMessageBEncoder.INSTANCE);
        config.registerEncoder(ClipRecord.class, ClipRecordEncoder.INSTANCE);
        config.registerEncoder(ClusterRecord.class, ClusterRecordEncoder.INSTANCE);
        config.registerEncoder(CropRecord.class, CropRecordEncoder.INSTANCE);
        config.registerEncoder(CursorRecord.class, CursorRecordEncoder.INSTANCE);
        config.registerEncoder(DigestRecord.class, DigestRecordEncoder.INSTANCE);
        config.registerEncoder(DraftRecord.class, DraftRecordEncoder.INSTANCE);
        config.registerEncoder(FrameRecord.class, FrameRecordEncoder.INSTANCE);
        config.registerEncoder(GaugeRecord.class, GaugeRecordEncoder.INSTANCE);
        config.registerEncoder(GridRecord.class, GridRecordEncoder.INSTANCE);
        config.registerEncoder(HandleRecord.class, HandleRecordEncoder.INSTANCE);
        config.registerEncoder(HeaderRecord.class, HeaderRecordEncoder.INSTANCE);
        config.registerEncoder(IndexRecord.class, IndexRecordEncoder.INSTANCE);
        config.registerEncoder(JournalRecord.class, JournalRecordEncoder.INSTANCE);
        config.registerEncoder(LabelRecord.class, LabelRecordEncoder.INSTANCE);
        config.registerEncoder(LayerRecord.class, LayerRecordEncoder.INSTANCE);
        config.registerEncoder(LedgerRecord.class, LedgerRecordEncoder.INSTANCE);
        config.registerEncoder(LensRecord.class, LensRecordEncoder.INSTANCE);
        config.registerEncoder(LinkRecord.class, LinkRecordEncoder.INSTANCE);
        config.registerEncoder(MarkerRecord.class, MarkerRecordEncoder.INSTANCE);
        config.registerEncoder(MatrixRecord.class, MatrixRecordEncoder.INSTANCE);
        config.registerEncoder(MeterRecord.class, MeterRecordEncoder.INSTANCE);
        // The first read of ItemEncoder.INSTANCE runs ItemEncoder's static block, which registers
        // a four-tag property spec with ProtoRegistry as a side effect of this line.
        config.registerEncoder(Item.class, ItemEncoder.INSTANCE);
        config.registerEncoder(ModuleRecord.class, ModuleRecordEncoder.INSTANCE);
        config.registerEncoder(NoticeRecord.class, NoticeRecordEncoder.INSTANCE);
        config.registerEncoder(OutlineRecord.class, OutlineRecordEncoder.INSTANCE);
        config.registerEncoder(PanelRecord.class, PanelRecordEncoder.INSTANCE);
        config.registerEncoder(PatchRecord.class, PatchRecordEncoder.INSTANCE);
        config.registerEncoder(PixelRecord.class, PixelRecordEncoder.INSTANCE);
        config.registerEncoder(ProbeRecord.class, ProbeRecordEncoder.INSTANCE);
        // ProtoMessageE is encoded by ProtoEncoderD; the letters do not line up.
        config.registerEncoder(ProtoMessageE.class, ProtoEncoderD.INSTANCE);
        config.registerEncoder(ProfileRecord.class, ProfileRecordEncoder.INSTANCE);
        config.registerEncoder(PromptRecord.class, PromptRecordEncoder.INSTANCE);
        config.registerEncoder(QueryRecord.class, QueryRecordEncoder.INSTANCE);
        // ReservedProtoB is registered here, and ReservedProtoA much further down, each with its
        // own encoder.
        config.registerEncoder(ReservedProtoB.class, ReservedProtoBEncoder.INSTANCE);
        config.registerEncoder(QueueRecord.class, QueueRecordEncoder.INSTANCE);
        config.registerEncoder(RangeRecord.class, RangeRecordEncoder.INSTANCE);
        config.registerEncoder(RatioRecord.class, RatioRecordEncoder.INSTANCE);
        config.registerEncoder(RegionRecord.class, RegionRecordEncoder.INSTANCE);
        config.registerEncoder(ReportRecord.class, ReportRecordEncoder.INSTANCE);
        config.registerEncoder(ResultRecord.class, ResultRecordEncoder.INSTANCE);
        config.registerEncoder(SampleRecord.class, SampleRecordEncoder.INSTANCE);
        config.registerEncoder(SceneRecord.class, SceneRecordEncoder.INSTANCE);
        config.registerEncoder(SchemaRecord.class, SchemaRecordEncoder.INSTANCE);
        config.registerEncoder(ScoreRecord.class, ScoreRecordEncoder.INSTANCE);
        config.registerEncoder(SegmentRecord.class, SegmentRecordEncoder.INSTANCE);
        config.registerEncoder(SensorRecord.class, SensorRecordEncoder.INSTANCE);
        config.registerEncoder(SignalRecord.class, SignalRecordEncoder.INSTANCE);
        config.registerEncoder(SlotRecord.class, SlotRecordEncoder.INSTANCE);
        config.registerEncoder(SnapshotRecord.class, SnapshotRecordEncoder.INSTANCE);
        config.registerEncoder(SourceRecord.class, SourceRecordEncoder.INSTANCE);
        config.registerEncoder(SpanRecord.class, SpanRecordEncoder.INSTANCE);
        config.registerEncoder(StageRecord.class, StageRecordEncoder.INSTANCE);
        config.registerEncoder(SpareHolder.class, SpareHolderEncoder.INSTANCE);
        config.registerEncoder(StatusRecord.class, StatusRecordEncoder.INSTANCE);
        config.registerEncoder(StepRecord.class, StepRecordEncoder.INSTANCE);
        config.registerEncoder(StreamRecord.class, StreamRecordEncoder.INSTANCE);
        // FadeOutListener is serialized with ModelStatsEncoder, not with an encoder named after
        // it; changing either side of this pair changes how that class is written.
        config.registerEncoder(FadeOutListener.class, ModelStatsEncoder.INSTANCE);
        // ModelStatsInner is also the key type that Multimap.put takes in this package.
        config.registerEncoder(ModelStatsInner.class, ModelStatsInnerEncoder.INSTANCE);
        config.registerEncoder(SummaryRecord.class, SummaryRecordEncoder.INSTANCE);
        config.registerEncoder(SurfaceRecord.class, SurfaceRecordEncoder.INSTANCE);
        // ProtoMessageH, ProtoMessageI and ProtoMessageJ map to ProtoEncoderC, ProtoEncoderF and
        // ProtoEncoderI respectively.
        config.registerEncoder(ProtoMessageH.class, ProtoEncoderC.INSTANCE);
        config.registerEncoder(ProtoMessageI.class, ProtoEncoderF.INSTANCE);
        config.registerEncoder(ProtoMessageJ.class, ProtoEncoderI.INSTANCE);
        config.registerEncoder(TableRecord.class, TableRecordEncoder.INSTANCE);
        // UserPrefs is encoded by RecordEncoder, whose static block registers a three-tag spec
        // with ProtoRegistry when INSTANCE is first read here.
        config.registerEncoder(UserPrefs.class, RecordEncoder.INSTANCE);
        // Reading OwnerRecordEncoder.INSTANCE likewise triggers its static registration of a
        // five-tag spec.
        config.registerEncoder(OwnerRecord.class, OwnerRecordEncoder.INSTANCE);
        config.registerEncoder(TargetRecord.class, TargetRecordEncoder.INSTANCE);
        config.registerEncoder(TaskRecord.class, TaskRecordEncoder.INSTANCE);
        // ColorUtil is registered like any record type, paired with ColorUtilEncoder.
        config.registerEncoder(ColorUtil.class, ColorUtilEncoder.INSTANCE);
        config.registerEncoder(TileRecord.class, TileRecordEncoder.INSTANCE);
        // SessionData pairs with SessionEncoder, not with an encoder carrying its full name.
        config.registerEncoder(SessionData.class, SessionEncoder.INSTANCE);
        // SpareModel, SpareValue, SpareSet, SpareEntry and SpareBuilder have no members at all,
        // yet each is still paired with its own encoder.
        config.registerEncoder(SpareModel.class, SpareModelEncoder.INSTANCE);
        // PointRecord goes to PointEncoder, whose class initialization registers a two-tag spec.
        config.registerEncoder(PointRecord.class, PointEncoder.INSTANCE);
        config.registerEncoder(TimerRecord.class, TimerRecordEncoder.INSTANCE);
        config.registerEncoder(SpareValue.class, SpareValueEncoder.INSTANCE);
        config.registerEncoder(TokenRecord.class, TokenRecordEncoder.INSTANCE);
        config.registerEncoder(TraceRecord.class, TraceRecordEncoder.INSTANCE);
        // ProtoMessageG maps to ProtoEncoderB, and ProtoMessageD further down maps to
        // ProtoEncoderE.
        config.registerEncoder(ProtoMessageG.class, ProtoEncoderB.INSTANCE);
        config.registerEncoder(SpareSet.class, SpareSetEncoder.INSTANCE);
        config.registerEncoder(TrackRecord.class, TrackRecordEncoder.INSTANCE);
        // NestedRecordEncoder's static block registers a three-tag spec the first time this line
        // reads its INSTANCE.
        config.registerEncoder(NestedRecord.class, NestedRecordEncoder.INSTANCE);
        config.registerEncoder(TriggerRecord.class, TriggerRecordEncoder.INSTANCE);
        config.registerEncoder(ProtoMessageD.class, ProtoEncoderE.INSTANCE);
        config.registerEncoder(ReservedProtoA.class, ReservedProtoAEncoder.INSTANCE);
        // ProtoMessageK, unlike most ProtoMessage types, uses an encoder named after itself.
        config.registerEncoder(ProtoMessageK.class, ProtoMessageKEncoder.INSTANCE);
        config.registerEncoder(UnitRecord.class, UnitRecordEncoder.INSTANCE);
        config.registerEncoder(UsageRecord.class, UsageRecordEncoder.INSTANCE);
        // ProtoMessageC is encoded by ProtoEncoderA.
        config.registerEncoder(ProtoMessageC.class, ProtoEncoderA.INSTANCE);
        config.registerEncoder(VectorRecord.class, VectorRecordEncoder.INSTANCE);
        config.registerEncoder(VariantRecord.class, VariantRecordEncoder.INSTANCE);
        config.registerEncoder(ViewRecord.class, ViewRecordEncoder.INSTANCE);
        config.registerEncoder(SpareEntry.class, SpareEntryEncoder.INSTANCE);
        config.registerEncoder(VolumeRecord.class, VolumeRecordEncoder.INSTANCE);
        config.registerEncoder(WindowRecord.class, WindowRecordEncoder.INSTANCE);
        config.registerEncoder(ZoneRecord.class, ZoneRecordEncoder.INSTANCE);
        // The list is not alphabetical past this point: a further run from SpareBuilder to
        // ModeRecord follows ZoneRecord, so search the whole method before adding a pair.
        config.registerEncoder(SpareBuilder.class, SpareBuilderEncoder.INSTANCE);
        config.registerEncoder(BatchRecord.class, BatchRecordEncoder.INSTANCE);
        config.registerEncoder(BlockRecord.class, BlockRecordEncoder.INSTANCE);
        config.registerEncoder(BucketRecord.class, BucketRecordEncoder.INSTANCE);
        config.registerEncoder(BufferRecord.class, BufferRecordEncoder.INSTANCE);
        config.registerEncoder(CaptureRecord.class, CaptureRecordEncoder.INSTANCE);
        config.registerEncoder(DetailRecord.class, DetailRecordEncoder.INSTANCE);
        config.registerEncoder(DeviceRecord.class, DeviceRecordEncoder.INSTANCE);
        config.registerEncoder(ErrorRecord.class, ErrorRecordEncoder.INSTANCE);
        config.registerEncoder(FilterRecord.class, FilterRecordEncoder.INSTANCE);
        config.registerEncoder(FormatRecord.class, FormatRecordEncoder.INSTANCE);
        config.registerEncoder(GroupRecord.class, GroupRecordEncoder.INSTANCE);
        config.registerEncoder(ImageRecord.class, ImageRecordEncoder.INSTANCE);
        // AppMessages sits inside the record run and pairs with AppMessagesEncoder.
        config.registerEncoder(AppMessages.class, AppMessagesEncoder.INSTANCE);
        config.registerEncoder(InputRecord.class, InputRecordEncoder.INSTANCE);
        config.registerEncoder(LatencyRecord.class, LatencyRecordEncoder.INSTANCE);
        config.registerEncoder(ModeRecord.class, ModeRecordEncoder.INSTANCE);
    }
}
